/*
 * Pooled short-lived sprite effects built on Actor. spawn, called on a prototype, takes an
 * instance from the shared pool through obtain (or makes a new one), copies the prototype's
 * resources into it, places it and restarts its animation and countdown; onIdle puts it back in
 * the pool. Animations 7 and 8 act as pickups that add gems when they touch the player, and
 * animation 9 draws a light column and a shadow. onAnimEnd moves animation 5 on to 6 and then
 * re-adds the player, and it counts effectTimer down to clear regenerating.
 */
package xmen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;

final class EffectObject extends Actor {
   // Recycled instances handed out by obtain()
   private static Vector pool = new Vector();
   /**
    * Animation ends left before regenerating is cleared; zero or negative values, such as the -1
    * that Trigger passes, never count down.
    */
   int effectTimer;

   final void onIdle() {
      pool.addElement(this);
   }

   /**
    * Left empty, so calls to moveBy never shift an effect from where placeAt put it.
    */
   public final void moveBy(int dx, int dy, int dz) {
   }

   /**
    * Restarts the effect on animation anim with countdown timer, facing 1, regenerating set and
    * alive cleared.
    */
   final void reset(int anim, int timer) {
      this.setAnim(anim);
      this.applyMotion();
      this.effectTimer = timer;
      this.facing = 1;
      this.regenerating = true;
      this.alive = false;
   }

   /**
    * The returned effect is a pooled or new instance, never this prototype.
    */
   final EffectObject spawn(int anim, int x, int y, int timer) {
      EffectObject effect;
      (effect = this.obtain()).placeAt(x, y);
      effect.reset(anim, timer);
      effect.applyMotion();
      return effect;
   }

   public final void tick() {
      // Only pickup animations 7 and 8 act, and only while Actor.updating is set.
      if (Actor.updating && (this.animIndex == 7 || this.animIndex == 8)) {
         // A pickup is collected only on frames that have hasShorts set: animation 8 gives 5 gems,
         // 7 gives 1, and effectTimer 1 ends the effect at its next animation end.
         if (this.currentFrame.hasShorts && this.overlapsHitbox(BattleScreen.instance.player)) {
            if (this.animIndex == 8) {
               GameState.gems += 5;
            } else {
               ++GameState.gems;
            }

            BattleScreen.updateStatTexts();
            this.effectTimer = 1;
         }

      }
   }

   final EffectObject obtain() {
      int size;
      EffectObject effect;
      if ((size = pool.size()) == 0) {
         effect = new EffectObject();
      } else {
         effect = (EffectObject)pool.elementAt(size - 1);
         pool.removeElementAt(size - 1);
      }

      // Done for new and reused instances alike, so each obtained effect carries this prototype's
      // images and frames.
      this.copyResourcesTo(effect);
      return effect;
   }

   public final void drawShadow(Graphics graphics, int offset) {
      if (this.animIndex == 9) {
         super.drawShadow(graphics, offset);
      }
   }

   public final void paint(Graphics graphics) {
      if (this.animIndex == 9) {
         BattleScreen.resetClip(graphics);
         // Light column drawn behind the sprite, shape depends on the frame
         if (this.frameIndex == 0) {
            graphics.setColor(13421776);
            graphics.fillRect(this.viewX + this.posX - 6, this.posY - 148 - 75, 12, 148);
            graphics.setColor(16777215);
            graphics.fillRect(this.viewX + this.posX - 3, this.posY - 148 - 75, 6, 148);
         } else if (this.frameIndex == 1) {
            graphics.setColor(13421776);
            graphics.fillRect(this.viewX + this.posX - 6, this.posY - 148 - 30, 12, 148);
            graphics.setColor(16777215);
            graphics.fillRect(this.viewX + this.posX - 3, this.posY - 148 - 30, 6, 148);
         } else if (this.frameIndex == 2) {
            graphics.setColor(16777215);
            graphics.fillRect(this.viewX + this.posX - 1, this.posY - 208 - 5, 2, 208);
         }
      }

      super.paint(graphics);
   }

   final void loadEffectSprites() throws Exception {
      this.loadImages("sprite/ef", 20, 6);
      this.loadFrames("/sprite/ef.cif");
   }

   /**
    * height is reset at every animation end.
    */
   public final void onAnimEnd(int anim) {
      this.height = 0;
      if (anim == 5) {
         // Outside the final stage, animation 5 is followed by 6, which on ending puts the player
         // back into the battle.
         if (!BattleScreen.isFinalStage()) {
            this.setAnim(6);
            return;
         }

         this.regenerating = false;
      } else if (anim == 6) {
         BattleScreen.instance.addObject(BattleScreen.instance.player);
         this.regenerating = false;
      } else {
         // Any other animation restarts itself.
         this.setAnim(anim);
      }

      // Example: a timer of 2 clears regenerating at the second animation end.
      if (this.effectTimer > 0) {
         --this.effectTimer;
         if (this.effectTimer == 0 && this.regenerating) {
            this.regenerating = false;
         }
      }

   }
}
