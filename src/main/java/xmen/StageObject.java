/*
 * Holds one stage cell: its position and its spriteCount hitboxes.
 */
package xmen;

final class StageObject {

    int posX;
    int posY;
    int spriteCount;
    HitBox[] sprites;
}
