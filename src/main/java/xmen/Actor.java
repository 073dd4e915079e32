/*
 * Base class for battle fighters. Each frame, moveBy moves the actor by its key direction or by
 * animation offsets, and applyMotion clamps the position, refills rage and runs the shake and pull
 * timers. Strikes reach other actors through strikeInRange, overlapsHitbox and hitOthers, and each
 * of them calls takeHit on live entries of BattleScreen.instance.objects. takeHit subtracts
 * armor-reduced damage, spawns a pooled effect, picks knockback, shake or pull from the hit type,
 * and updates combo and score. The static updating flag gates moveBy and applyMotion for every
 * actor at once.
 */
package xmen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

abstract class Actor extends SpriteAnimator {
   /**
    * Shared by all actors: while false, moveBy and applyMotion leave every actor where it is.
    */
   public static boolean updating = true;
   int maxHealth;
   int health;
   public boolean boss;
   public boolean alive;
   int maxStamina;
   int stamina;
   int maxRage;
   int rage;
   int power;
   int defense;
   int moveStepX;
   int moveStepY;
   int depth;
   /**
    * Read by moveBy: 1 steps left, 2 up, 3 right, 4 down, and any other value stands still.
    */
   int moveDirection;
   /**
    * Counts down in moveBy only while standing with no direction; onIdle fires when it reaches 0.
    */
   int idleTimer;
   int armor;
   int type;
   /**
    * Destination of a pull started by hit types 20 and 21. A value of -1 means no pull is in
    * progress.
    */
   int targetX;
   /**
    * Pixels moved per applyMotion call during a pull. It is a third of the starting distance, so a
    * pull takes about three frames.
    */
   int stepVelocity;
   /**
    * Frames of side-to-side shaking left, set by hit types 10 to 13 and 30.
    */
   int flashTimer;
   int experience;
   int spawnY;
   public boolean regenerating;
   public int stateStand;

   /**
    * Vertical distance (exclusive) within which overlapsHitbox tests hitboxes at all. Subclasses
    * can vary it per animation.
    */
   public int getHitRange(int anim) {
      return 5;
   }

   /**
    * Two separate kinds of motion. While standing, the actor steps by moveStepX/Y in
    * moveDirection. In any animation other than stand or default, it adds the animation's dx/dy.
    * Height takes dz in every case.
    */
   public void moveBy(int dx, int dy, int dz) {
      if (updating) {
         if(super.animIndex == this.stateStand) {
            switch(this.moveDirection) {
            case 1:
               super.posX -= this.moveStepX;
               break;
            case 2:
               super.posY -= this.moveStepY;
               break;
            case 3:
               super.posX += this.moveStepX;
               break;
            case 4:
               super.posY += this.moveStepY;
               break;
            default:
               // Counts down only when no direction is held. If startRecovery sets the timer to 2,
               // onIdle runs on the second such standing call.
               if(this.idleTimer > 0) {
                  --this.idleTimer;
                  if(this.idleTimer == 0) {
                     this.onIdle();
                  }
               }
            }
         }

         if(super.animIndex != this.stateStand && super.animIndex != super.defaultAnim) {
            super.posX += dx;
            super.posY += dy;
         }

         super.height += dz;
      }
   }

   void takeHit(Actor source, int damage, int hitType, int direction, int effectType) {
      // Hits on an actor with no health are dropped, so effects and score are not repeated.
      if(this.health <= 0) return;
      // Clears any running pull and shake before the hit type below may start a new one.
      this.targetX = -1;
      this.flashTimer = 0;
      // defense reduces the damage, but at least one point always lands
      int totalDamage = damage - this.armor;
      if(totalDamage < 1) totalDamage = 1;
      // Capped at remaining health, so score counts only damage actually dealt. Example: damage 12
      // with armor 5 deals 7, but only 4 if health is 4.
      if(totalDamage > this.health) totalDamage = this.health;
      this.health -= totalDamage;
      if(this.health < 0) this.health = 0;
      // direction is +1 when the target stands right of the attacker, so negating it turns the
      // target toward the attacker.
      super.facing = -direction;
      this.moveDirection = 0;
      // effectType picks the pooled image set. Unlisted types spawn no effect.
      switch(effectType) {
      case 1:
      case 3:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.flashImages, this, 1));
         break;
      case 2:
      case 4:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.burstImages, this, 1));
         break;
      case 5:
      case 13:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.ringImages, this, 1));
         break;
      case 6:
      case 7:
      case 8:
      case 9:
      case 10:
      case 12:
      case 19:
      default:
         break;
      case 11:
      case 15:
      case 16:
      case 18:
      case 20:
      case 21:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.sparkImages, this, 1));
         break;
      case 14:
      case 17:
      case 22:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.smokeImages, this, 1));
         break;
      case 23:
         BattleScreen.instance.addObject(PoolEffect.obtain(PoolEffect.burstImages, this, 1));
      }
      if(this.health <= 0) {
         // With health at zero, animation 5 plays instead of any knockback or rage change.
         this.setAnim(5);
      } else {
         // the hit type decides knockback, rage loss or shaking
         switch(hitType) {
         case 0:
            this.rage -= 3;
            break;
         case 1:
            super.posX += 2 * direction;
            this.rage -= 3;
            break;
         case 2:
            super.posX += 4 * direction;
            this.rage -= 3;
            break;
         case 3:
            super.posX += 6 * direction;
            this.rage -= 3;
            break;
         case 4:
            this.rage -= 13;
            break;
         case 5:
         case 6:
         case 7:
         case 8:
         case 9:
         case 14:
         case 15:
         case 16:
         case 17:
         case 18:
         case 19:
         default:
            break;
         case 10:
         case 30:
            this.flashTimer = 8;
            break;
         case 11:
            this.flashTimer = 11;
            break;
         case 12:
            this.flashTimer = 14;
            break;
         case 13:
            this.flashTimer = 16;
            break;
         // Pulls the target toward a point 20 px in front of the source. Example: source at 0
         // facing 1, target at 50 gives targetX 20 and stepVelocity -10. Under 3 px away, the
         // division gives 0, so the target snaps there at once.
         case 20:
            this.targetX = source.posX + source.facing * 20;
            this.stepVelocity = (this.targetX - super.posX) / 3;
            if(this.stepVelocity == 0) {
               super.posX = this.targetX;
               this.targetX = -1;
            }
            break;
         case 21:
            // Pulls toward the view edge the source faces. cameraX+176 is the same right bound
            // that isOutsideView uses.
            this.targetX = source.facing == 1?BattleScreen.instance.cameraX + 176:BattleScreen.instance.cameraX;
            this.stepVelocity = (this.targetX - super.posX) / 3;
            if(this.stepVelocity == 0) {
               super.posX = this.targetX;
               this.targetX = -1;
            }
         }

         // Rage refills in applyMotion. Once a hit drains it, animations 3 and then 4 play instead
         // of 2. Example: a type 4 hit takes 13, which empties a full rage of 13 in one blow.
         if(this.rage > 0) {
            this.setAnim(2);
         } else {
            this.setAnim(3);
            this.queueAnim(4);
         }
      }

      if(this.alive) {
         BattleScreen.instance.setHighlighted(this);
         // A hit that lands while pendingTimer is still positive from an earlier hit extends the
         // combo. Clearing worldRendered stops later hits from adding to it again until that flag
         // is set true once more.
         if(BattleScreen.instance.worldRendered) {
            if(BattleScreen.instance.pendingTimer > 0) {
               BattleScreen.instance.worldRendered = false;
               ++GameState.combo;
               if(GameState.combo > GameState.maxCombo) {
                  GameState.maxCombo = (short)GameState.combo;
               }
            }
            BattleScreen.instance.pendingTimer = 6;
         }
         // Example: 7 damage dealt at combo 2 adds 7 × 12 = 84.
         GameState.score += totalDamage * (10 + GameState.combo);
         BattleScreen.instance.scoreChanged = true;
         BattleScreen.updateStatTexts();
      }

   }

   public void drawShadow(Graphics graphics, int color) {
      // Width comes from the current frame's left-facing image whatever the facing. The ellipse is
      // centred on posX and spans 7 px from posY-3.
      Image image = super.framesLeft[super.currentFrame.imageIndex];
      int width = image.getWidth();
      graphics.setColor(color);
      graphics.fillArc(SpriteAnimator.viewX + super.posX - (width >> 1), super.posY - 3, width, 7, 0, 360);
   }

   public void reset() {
      // initHealth sets regenerating to true, so regenIfActive then fills health and stamina to
      // their maximums at once.
      this.initHealth();
      this.regenIfActive();
   }

   final boolean resetHeight() {
      // True only when health and stamina are both at their maximums.
      return this.health >= this.maxHealth && this.stamina >= this.maxStamina;
   }

   void restoreStamina(int amount) {
      // setStamina caps the result at maxStamina.
      this.setStamina(stamina + amount);
   }

   static boolean contains(int[] arr, int val) {
      for(int i = 0; i < arr.length; ++i) {
         if(arr[i] == val) return true;
      }

      return false;
   }

   final boolean isOutsideView() {
      // The view is taken as the 176 px span starting at cameraX, with both ends inside it.
      return super.posX < BattleScreen.instance.cameraX || super.posX > BattleScreen.instance.cameraX + 176;
   }

   static boolean rollChance(int percent) {
      return BattleScreen.randomInt(100) < percent;
   }

   public void onAnimEnd(int anim) {
      super.onAnimEnd(anim);
      // Once health is gone, regenerating is cleared, which stops regenIfActive from refilling and
      // lets LeveledActor.onAnimEnd advance the turn.
      if(this.health <= 0) {
         this.regenerating = false;
      }

      // Returning to the stand animation while a direction is held lets moveBy keep stepping.
      if(this.moveDirection != 0) {
         this.setAnim(this.stateStand);
      }

   }

   void clampVertical() {
      if(super.posY < SpriteAnimator.minY) {
         super.posY = SpriteAnimator.minY;
      }

      if(super.posY > SpriteAnimator.maxY) {
         super.posY = SpriteAnimator.maxY;
      }

   }

   public static void setUpdating(boolean value) {
      updating = value;
   }

   int getPower() {
      return power;
   }

   public void applyMotion() {
      super.applyMotion();
      if(updating) {
         this.clampVertical();
         // Rage regains one point per frame, except during animation 2, up to maxRage.
         if(super.animIndex != 2 && rage < maxRage) {
            ++rage;
         }

         if(this.flashTimer > 0) {
            --this.flashTimer;
            // Alternates ±2 px per frame. From an even start such as 8, the moves cancel out over
            // the whole shake.
            if(this.flashTimer % 2 == 0) {
               super.posX += 2;
            } else {
               super.posX -= 2;
            }

            this.setAnim(2);
         }

         // A targetX of -1 means no pull in progress; 0, the left edge of the view at the level's
         // start, is a target. The pull snaps to the target once the remaining distance is smaller
         // than one step.
         if(this.targetX >= 0) {
            if(Math.abs(this.targetX - super.posX) < Math.abs(this.stepVelocity)) {
               super.posX = this.targetX;
               this.targetX = -1;
               this.setAnim(2);
               return;
            }

            super.posX += this.stepVelocity;
            this.setAnim(2);
         }

      }
   }

   public final void queueAnim(int anim) {
      // Indexes outside the table are ignored. The stamina cost is byte 3 of the first frame. It
      // is only checked here; LeveledActor.tick charges it frame by frame.
      if(anim >= 0 && anim < super.animations.length) {
         SpriteFrame frame = super.animations[anim].getItem(0);
         byte cost = frame.byteCount > 3?frame.bytesA[3]:0;
         if(cost <= 100 && this.stamina >= cost) {
            super.queueAnim(anim);
         }

      }
   }

   final void strikeInRange(int minX, int range) {
      // Per-frame bytes: 0 is hit type, 1 is spread, 2 is the effect. A missing byte counts as 0.
      byte hitEffect = super.currentFrame.byteCount > 2?super.currentFrame.bytesA[2]:0;
      byte hitType = super.currentFrame.byteCount > 0?super.currentFrame.bytesA[0]:0;
      byte spread = super.currentFrame.byteCount > 1?super.currentFrame.bytesA[1]:0;
      int power = this.getPower();
      if(spread > 0) {
         power = scaleDamage(power, spread);
      }

      Vector objects = BattleScreen.instance.objects;
      int len = objects.size();

      for(int i = 0; i < len; ++i) {
         Actor target = (Actor)objects.elementAt(i);
         // Hits every live object whose posX lies within minX..minX+range inclusive, with no
         // vertical or hitbox test.
         if(target.alive && target.posX >= minX && target.posX <= minX + range) {
            int direction = target.posX - super.posX > 0?1:-1;
            target.takeHit(this, power, hitType, direction, hitEffect);
         }
      }

   }

   // the factor is halved and applied in tenths
   int scaleDamage(int value, int factor) {
      // Example: power 30 with spread 5 gives 30 × 2 / 10 = 6; spread 1 gives 0.
      return value * (factor >> 1) / 10;
   }

   public void setAnim(int anim) {
      // Same stamina gate as queueAnim. A refused call keeps the current animation, and an index
      // of -1 is ignored.
      if(anim >= 0 && anim < super.animations.length) {
         SpriteFrame frame = super.animations[anim].getItem(0);
         byte cost = frame.byteCount > 3?frame.bytesA[3]:0;
         if(cost <= 100 && this.stamina >= cost) {
            super.setAnim(anim);
         }

      }
   }

   final boolean overlapsHitbox(Actor target) {
      if(target.currentFrame.hasPolygons && target.health > 0) {
         if(Math.abs(target.posY - super.posY) < this.getHitRange(super.animIndex)) {
            for(int iA = 0; iA < super.currentFrame.shortCount; ++iA) {
               // When facing -1, the box is mirrored. Example: shortsB 5 and shortsC 15 give
               // posX-15 to posX-5.
               int left = super.posX + (super.facing == 1?super.currentFrame.shortsB[iA]:-super.currentFrame.shortsC[iA]);
               int right = super.posX + (super.facing == 1?super.currentFrame.shortsC[iA]:-super.currentFrame.shortsB[iA]);
               short top = super.currentFrame.shortsD[iA];
               short bottom = super.currentFrame.shortsA[iA];

               for(int iB = 0; iB < target.currentFrame.polyCount; ++iB) {
                  int targetLeft = target.posX + (target.facing == 1?target.currentFrame.polyXs[iB]:-target.currentFrame.polyYs[iB]);
                  int targetRight = target.posX + (target.facing == 1?target.currentFrame.polyYs[iB]:-target.currentFrame.polyXs[iB]);
                  byte targetTop = target.currentFrame.polyYsAlt[iB];
                  byte targetBottom = target.currentFrame.bytesB[iB];
                  // Intervals overlap when their left or top edges coincide, or when an endpoint
                  // of one lies strictly inside the other. Example: 10..20 against 20..30 only
                  // touches and does not count, while 10..20 against 15..30 does.
                  if((targetLeft == left || targetLeft > left && targetLeft < right || targetRight > left && targetRight < right || left > targetLeft && left < targetRight || right > targetLeft && right < targetRight) && (targetTop == top || targetTop > top && targetTop < bottom || targetBottom > top && targetBottom < bottom || top > targetTop && top < targetBottom || bottom > targetTop && bottom < targetBottom)) {
                     return true;
                  }
               }
            }

            return false;
         }
      }

      return false;
   }

   final void regenIfActive() {
      if(this.regenerating) {
         this.health = this.maxHealth;
         this.stamina = this.maxStamina;
      }

   }

   public void restoreDefaults() {
      // Clears movement, the idle countdown, pull and shake, and refills rage before returning to
      // the default animation, which is still subject to the stamina gate.
      this.moveDirection = 0;
      this.idleTimer = 0;
      this.targetX = -1;
      this.flashTimer = 0;
      this.rage = this.maxRage;
      this.setAnim(super.defaultAnim);
   }

   void onIdle() {
   }

   public final void initHealth() {
      this.health = 20;
      this.stamina = 0;
      this.regenerating = true;
   }

   final void setHealth(int value) {
      // Only the upper bound is enforced.
      this.health = value;
      if(this.health > this.maxHealth) {
         this.health = this.maxHealth;
      }
   }

   public abstract void tick();

   final void hitOthers(int basePower) {
      Vector objects = BattleScreen.instance.objects;
      int len = objects.size();

      for(int i = 0; i < len; ++i) {
         Actor obj = (Actor)objects.elementAt(i);
         if(obj.alive) {
            int direction = obj.posX - super.posX > 0?1:-1;
            // Every live object takes the unscaled basePower with hit type 4 (13 rage, no
            // knockback) and effect 20 (spark).
            obj.takeHit(this, basePower, 4, direction, 20);
         }
      }

   }

   final void setStamina(int value) {
      this.stamina = value;
      if(this.stamina > this.maxStamina) {
         this.stamina = this.maxStamina;
      }

   }

   Actor() {
      this.stateStand = 1;
      this.moveDirection = 0;
      this.alive = false;
      this.boss = false;
      this.maxRage = 13;
      // -1 means that no pull is running at the start.
      this.targetX = -1;
   }
}
