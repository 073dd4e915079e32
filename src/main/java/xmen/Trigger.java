/*
 * Shows an effect at a set point and swaps its animation between 3 and 4 as an actor enters or
 * leaves a zone around that point. init must run before setPosition, which activates the trigger.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class Trigger {
   boolean inRange = false;
   EffectObject target;
   boolean active = false;
   int x;
   int y;

   public final void checkProximity(Actor actor) {
      this.inRange = false;
      if (this.active) {
         this.inRange = true;
         // The zone is inclusive: 13 either side in x and 7 in y.
         if (actor.posX < this.x - 13 || actor.posX > this.x + 13 || actor.posY < this.y - 7 || actor.posY > this.y + 7) {
            this.inRange = false;
         }

         if (this.inRange) {
            // Swapping only from the opposite animation means repeated checks do not restart it;
            // -1 gives no countdown.
            if (this.target.animIndex == 3) {
               this.target.reset(4, -1);
            }

         } else {
            if (this.target.animIndex == 4) {
               this.target.reset(3, -1);
            }

         }
      }
   }

   Trigger() {
   }

   public final void paintHint(Graphics graphics) {
      if (this.active) {
         this.target.applyMotion();
         this.target.paint(graphics);
         this.target.updateAnim();
      }
   }

   final void init() throws Exception {
      this.target = BattleScreen.instance.effectPrototype.obtain();
   }

   public final void setPosition(int x, int y) {
      this.active = true;
      this.x = x;
      this.y = y;
      this.target.placeAt(x, y);
      this.target.reset(3, -1);
   }
}
