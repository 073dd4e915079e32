/*
 * Holds the parsed data of one stage row and has no behaviour of its own.
 */
package xmen;

/**
 * One row of a stage file: its areas (cells) and the mask of the enemy types that appear
 * in it (bit k for type k).
 */
final class StageRow {
    int cellCount;
    int enemyTypeMask;
    StageObject[] cells;
}
