/*
 * Plain holder for one attack's hit area, damage, delay and velocity.
 */
package xmen;

final class HitBox {
   int delay;
   int hitW;
   int hitH;
   int damage;
   int state;
   int vx;
   int vy;
   int hitX;
   int hitY;
}
