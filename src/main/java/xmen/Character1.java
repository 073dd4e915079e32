/*
 * Player hero type 0. applySkill turns a mapped digit key into an animation or a learned strike,
 * choosing by the queued animation: the chain states 10 to 12, the hurt states 6 and 16, or
 * standing. onLevelUp only ever clears lock flags, so an opened skill stays open, and applyMotion
 * adds the healing animation's per-frame health after the base motion has run.
 */
package xmen;

/**
 * Player character. Code here treats a skill level of 0 or more as learned and -1 as the base
 * level; the heal table in applyMotion has a case for -1.
 */
final class Character1 extends LeveledActor {
   /**
    * Animation id lists given to applyStrikeLevel with skill indices 2 (punch), 3 (kick), 4 (grab)
    * and 7 (jump); punchIds is filled by the static block below.
    */
   public static final int punchIds[];
   public static final int[] kickIds = new int[]{14, 20, 21};
   public static final int grabIds[] = new int[]{15, 22, 23};
   public static final int jumpIds[] = new int[]{25, 26};

   /**
    * Prerequisite checks for later skills. Skill 6's flag changes only when skills 2, 3 and 4 are
    * all learned, and skill 7's only after skill 6.
    */
   final void onLevelUp() {
      // Compares defense, not a skill level: 4 or more opens skill 5.
      if (this.defense >= 4) {
         this.skillLocked[5] = false;
      }

      if (this.skillLevels[2] >= 0 && this.skillLevels[3] >= 0 && this.skillLevels[4] >= 0) {
         this.skillLocked[6] = false;
      }

      if (this.skillLevels[6] >= 0) {
         this.skillLocked[7] = false;
      }

   }

   /**
    * With skill 5 learned, the hurt animation is 16 instead of 6. applySkill handles both states
    * the same way.
    */
   final void playHurt() {
      if (this.skillLevels[5] >= 0) {
         this.setAnim(16);
      } else {
         this.setAnim(6);
      }

   }

   /**
    * Key codes 52 to 57 are the Canvas digit keys '4' to '9'. Keys that mapKey returns as -1 are
    * ignored.
    */
   final void applySkill(int keyCode) {
      int key;
      if ((key = this.handleKey(keyCode)) == -1) {
         return;
      }

      int state;
      // state is read once, so later setAnim or queueAnim calls in this method do not change which
      // branch runs.
      switch(state = this.getQueuedAnim()) {
      // Key 53 chains 10 -> 11 -> 12. State 10 returns here, so the direction strikes at the end
      // never run from it.
      case 10:
         switch(key) {
         case 53:
            this.queueAnim(11);
            break;
         case 56:
            // From state 10, key 8 grabs and key 9 jumps; keys 4 and 6 do nothing there.
            this.applyStrikeLevel(grabIds, 4);
            break;
         case 57:
            this.applyStrikeLevel(jumpIds, 7);
         }
         return;
      case 11:
         switch(key) {
         // This case has no break of its own. The shared switch below has no case for 53, so only
         // the queued animation results.
         case 53:
            this.queueAnim(12);
         default:
            break;
         }
         break;
      // State 12 queues nothing more; it goes straight to the shared strikes below.
      case 12:
         break;
      default:
         if (6 == state || 16 == state) {
            switch(key) {
            case 53:
               // Recovery out of a hurt state with key 53 needs skill 1. Control still falls
               // through to the check below.
               if (this.skillLevels[1] >= 0) {
                  this.setAnim(7);
               }
            default:
               break;
            }
         }

         // state still holds the value read before any setAnim(7) above, so after a recovery this
         // test sees the hurt state and returns.
         if (state != this.stateStand && state != this.defaultAnim) {
            // Only a jump can cancel a kick, and only with skill 7 learned.
            if (this.skillLevels[7] >= 0 && contains(kickIds, state)) {
               switch(key) {
               case 57:
                  this.applyStrikeLevel(jumpIds, 7);
               default:
                  break;
               }
            }

            return;
         } else {
            // Every key returns here. From standing or moving, only 53 (chain start) and 55
            // (healing animation 8) do anything.
            switch(key) {
            // Key 53 sets animation 10 directly, starting the chain that states 10 and 11 extend
            // with further presses of 53.
            case 53:
               this.setAnim(10);
               return;
            // Animation 8 is the one applyMotion heals during; no skill check is made here.
            case 55:
               this.setAnim(8);
            default:
               return;
            }
         }
      }

      // Strikes available while standing, moving or in the follow-up states 11 and 12
      switch(key) {
      case 52:
      case 54:
         // The key on the side the character faces punches and the opposite key kicks. Example:
         // facing 1 with key 54 punches, facing 1 with key 52 kicks.
         if (this.facing == 1 && key == 54 || this.facing == -1 && key == 52) {
            this.applyStrikeLevel(punchIds, 2);
            break;
         }

         this.applyStrikeLevel(kickIds, 3);
         break;
      // Key 8 grabs and key 9 jumps from any of these states, with no facing check.
      case 56:
         this.applyStrikeLevel(grabIds, 4);
         break;
      case 57:
         this.applyStrikeLevel(jumpIds, 7);
      }
   }

   /**
    * Loads 29 images from "sprite/wv", using a frame offset of 10 when attacking and 0 otherwise.
    * Load failures propagate as exceptions.
    */
   final void setAttacking(boolean attacking) throws Exception {
      byte frameOffset = 0;
      if (attacking) {
         frameOffset = 10;
      }

      this.loadImages("sprite/wv", 29, frameOffset);
      this.loadFrames("/sprite/wv.cif");
   }

   final void playDeath() {
      // Without skill 6 the animation is left as it is.
      if (this.skillLevels[6] >= 0) {
         this.setAnim(9);
      }

   }

   static {
      // Runs once at class load, so punchIds is set before any applySkill call.
      punchIds = new int[]{13, 17, 18, 19};
   }

   Character1() {
      // Type 0 and name id 0 are what HeroSelectScreen stores and labels for its first item.
      this.type = 0;
      this.nameId = ResourceIds.passThrough(0);
      this.prefix = "CHARACTER1";
      // One row per skill, eight in all, in skill index order. Row length differs per skill; for
      // example, skill 2 has four entries.
      this.skillCosts = new int[][]{{1, 1, 1}, {1}, {1, 1, 1, 1}, {1, 1, 1}, {2, 1, 1}, {1}, {2, 2}, {2}};
      // skillMax and levelCaps each hold one value per skill, indexed like skillCosts.
      this.skillMax = new int[]{ResourceIds.passThrough(77), ResourceIds.passThrough(78), ResourceIds.passThrough(79), ResourceIds.passThrough(80), ResourceIds.passThrough(81), ResourceIds.passThrough(82), ResourceIds.passThrough(83), ResourceIds.passThrough(84)};
      int[] textIds = new int[]{ResourceIds.passThrough(85), ResourceIds.passThrough(86), ResourceIds.passThrough(87), ResourceIds.passThrough(88), ResourceIds.passThrough(89), ResourceIds.passThrough(90), ResourceIds.passThrough(91), ResourceIds.passThrough(92)};
      this.levelCaps = new int[]{ResourceIds.passThrough(236), ResourceIds.passThrough(237), ResourceIds.passThrough(238), ResourceIds.passThrough(239), ResourceIds.passThrough(240), ResourceIds.passThrough(241), ResourceIds.passThrough(242), ResourceIds.passThrough(243)};
   }

   public final void applyMotion() {
      // Base motion runs first; the heal then reads animIndex and frameIndex as it left them, and
      // heals nothing while Actor.updating is false.
      super.applyMotion();
      // Healing animation restores health per frame depending on the skill level
      if (Actor.updating && 8 == this.animIndex) {
         // Summed over frames 0-3, the heal is 10 at level -1, 13 at 0, 15 at 1 and 20 at 2.
         // Higher levels and later frames add nothing.
         switch(this.skillLevels[0]) {
         case -1:
            if (this.frameIndex == 0) {
               // Level -1 gives 4 on frame 0 and 2 on each of frames 1 to 3: 4 + 2 + 2 + 2 = 10.
               this.setHealth(this.health + 4);
            } else if (this.frameIndex == 1) {
               this.setHealth(this.health + 2);
            } else if (this.frameIndex == 2) {
               this.setHealth(this.health + 2);
            } else if (this.frameIndex == 3) {
               this.setHealth(this.health + 2);
            }
            break;
         case 0:
            if (this.frameIndex == 0) {
               this.setHealth(this.health + 4);
            } else if (this.frameIndex == 1) {
               this.setHealth(this.health + 3);
            } else if (this.frameIndex == 2) {
               this.setHealth(this.health + 3);
            } else if (this.frameIndex == 3) {
               this.setHealth(this.health + 3);
            }
            break;
         case 1:
            if (this.frameIndex == 0) {
               this.setHealth(this.health + 6);
            } else if (this.frameIndex == 1) {
               this.setHealth(this.health + 3);
            } else if (this.frameIndex == 2) {
               this.setHealth(this.health + 3);
            } else if (this.frameIndex == 3) {
               this.setHealth(this.health + 3);
            }
            break;
         case 2:
            if (this.frameIndex == 0) {
               this.setHealth(this.health + 8);
            } else if (this.frameIndex == 1) {
               this.setHealth(this.health + 4);
            } else if (this.frameIndex == 2) {
               this.setHealth(this.health + 4);
            } else if (this.frameIndex == 3) {
               this.setHealth(this.health + 4);
            }
         // Case 2 falls into this empty default, so levels above 2 and below -1 end here with no
         // heal.
         default:
         }
      }

   }
}
