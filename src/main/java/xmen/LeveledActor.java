/*
 * A fighter that levels up and is driven by digit key codes. loadConfig builds every key from
 * prefix, so prefix has to be set first. It reads movement and ten-entry per-level tables, then
 * setLevel copies the current level's power, armor and spawnY. addExperience spends LEVEL_XP
 * thresholds on level-ups that grant skill points, and learnSkill spends those points on per-slot
 * costs from skillCosts. tick charges the current frame's stamina cost and strikes every live
 * object whose hitbox overlaps.
 */
package xmen;

import java.util.Vector;

import javax.microedition.lcdui.Image;

abstract class LeveledActor extends Actor {
  /**
   * The XP to go from level i to i+1 is subtracted when reached. Example: 900 XP at level 0 gives
   * level 1 with 100 left. The last entry is never read, since leveling stops at 9.
   */
  public static final int[] LEVEL_XP = new int[] {800, 3800, 7600, 15200,
      28100, 43800, 54000, 72000, 90000, 10000000};
  int[] skillMax;
  boolean[] skillLocked;
  String prefix;
  Image portrait;
  int[] strikeLevels;
  int[] strikeCosts;
  int[] focusCosts;
  int[] levelCaps;
  byte[] skillLevels;
  /**
   * Entry k of a slot's row is the cost of reaching skill level k. The row length minus one is the
   * slot's top level.
   */
  int[][] skillCosts;
  byte skillPoints;
  /**
   * Holds the previous direction key as 1 to 4, so a repeated press in the same direction can
   * trigger playHurt.
   */
  private int lastKey;

  public final void applyBodyLevel(int[] values, int slot) {
    // An unlearned or out-of-range slot yields -1, which setAnim ignores.
    this.setAnim(this.lookupLevelValue(values, slot));
  }

  public final void applyStrikeLevel(int[] values, int slot) {
    this.queueAnim(this.lookupLevelValue(values, slot));
  }

  public final void reset() {
    super.reset();
    // This lowers only the cap; current rage stays as it is.
    super.maxRage = 8;
    this.alive = false;
  }

  final void clampVertical() {
    // Unlike the Actor version, this one clamps the horizontal position too.
    if (super.posX < SpriteAnimator.minX) {
      super.posX = SpriteAnimator.minX;
    }

    if (super.posX > SpriteAnimator.maxX) {
      super.posX = SpriteAnimator.maxX;
    }

    if (super.posY < SpriteAnimator.minY) {
      super.posY = SpriteAnimator.minY;
    }

    if (super.posY > SpriteAnimator.maxY) {
      super.posY = SpriteAnimator.maxY;
    }

  }

  void startRecovery(int anim) {
    super.moveDirection = 0;
    // moveBy calls onIdle after two standing updates with no direction.
    this.idleTimer = 2;
  }

  // 0 switches the player, 4/6 turn or dash, 2/8 step, 9 is the special move
  int handleKey(int key) {
    // Only the latest key picks a direction, so any key other than 2, 4, 6 or 8 leaves the actor
    // stopped.
    super.moveDirection = 0;
    if (key == 48) {
      BattleScreen.instance.switchPlayer();
      // -1 reports that the key switched players instead of acting.
      return -1;
    } else {
      int queued = this.getQueuedAnim();
      // Turning and stepping work only from the stand or default animation.
      if (super.animIndex == super.stateStand
          || super.animIndex == super.defaultAnim) {
        // If the actor faces left, pressing 6 only turns it. If it already faces right, the press
        // starts standing from the default queue, or calls playHurt when the previous key was also
        // right.
        if (key == 54) {
          if (super.facing == -1) {
            super.facing = 1;
          } else if (queued == super.defaultAnim) {
            this.setAnim(super.stateStand);
          } else if (this.lastKey == 3) {
            this.playHurt();
          }

          this.lastKey = 3;
          super.moveDirection = 3;
        } else if (key == 52) {
          if (super.facing == 1) {
            super.facing = -1;
          } else if (queued == super.defaultAnim) {
            this.setAnim(super.stateStand);
          } else if (this.lastKey == 1) {
            this.playHurt();
          }

          this.lastKey = 1;
          super.moveDirection = 1;
        } else if (key == 50) {
          this.lastKey = 2;
          super.moveDirection = 2;
          this.setAnim(super.stateStand);
        } else if (key == 56) {
          this.lastKey = 4;
          super.moveDirection = 4;
          this.setAnim(super.stateStand);
        }
      }

      // Key 9 depends on the queued animation, not the current one.
      if (queued == super.stateStand || queued == super.defaultAnim) {
        switch (key) {
          case 57 :
            this.playDeath();
            break;
          default :
            break;
        }
      }

      return key;
    }
  }

  void playHurt() {
    this.setAnim(6);
  }

  abstract void applySkill(int level);

  final void loadConfig(ConfigReader reader) {
    String key;
    super.maxHealth = 100;
    super.maxStamina = 100;
    String base = this.prefix;
    // Keys follow prefix plus a suffix; SPEED goes into depth.
    key = base + "-MOVEMENT-X";
    super.moveStepX = reader.getInt(key);
    base = this.prefix;
    key = base + "-MOVEMENT-Y";
    super.moveStepY = reader.getInt(key);
    base = this.prefix;
    key = base + "-SPEED";
    super.depth = reader.getInt(key);

    for (int level = 0; level < 10; ++level) {
      base = this.prefix;
      // Level index 2 reads keys such as prefix + "-LEVEL3-STRIKE".
      String levelKey = base + "-LEVEL" + (level + 1);
      key = levelKey + "-STRIKE";
      this.strikeLevels[level] = reader.getInt(key);
      key = levelKey + "-BODY";
      this.strikeCosts[level] = reader.getInt(key);
      key = levelKey + "-FOCUS";
      this.focusCosts[level] = reader.getInt(key);
    }

    base = this.prefix;
    key = base + "-SKILL";
    String skill = reader.getValue(key);
    if (skill != null) {
      skill.toCharArray();
    }

    // Applies whatever level defense already holds, which has to index the ten-entry tables.
    this.setLevel(super.defense);
  }

  /**
   * level indexes the ten-entry tables. STRIKE gives power, BODY gives armor (subtracted from
   * incoming damage in takeHit) and FOCUS gives spawnY.
   */
  private void setLevel(int level) {
    super.defense = level;
    super.power = this.strikeLevels[super.defense];
    this.armor = this.strikeCosts[super.defense];
    this.spawnY = this.focusCosts[super.defense];
  }

  void onLevelUp() {
  }

  final int lookupLevelValue(int[] values, int slot) {
    // Example: skillLevels[2] = 1 returns values[1]. An unlearned slot (-1) returns -1.
    return slot >= 0 && slot < this.skillLevels.length
           && this.skillLevels[slot] >= 0 && this.skillLevels[slot] < values.length
           ? values[this.skillLevels[slot]]
           : -1;
  }

  final void addExperience(int amount) {
    // Experience is awarded only while regenerating is true.
    if (super.regenerating) {
      super.experience += amount;

      // The loop allows several levels from one award. Example: 4700 XP at level 0 reaches level 2
      // with 100 left and 5 skill points (3 for the first level, then 2).
      while (super.defense < 9
             && super.experience >= LEVEL_XP[super.defense]) {
        super.experience -= LEVEL_XP[super.defense];
        this.setLevel(super.defense + 1);
        if (super.defense == 1) {
          this.skillPoints = (byte) (this.skillPoints + 3);
        } else {
          this.skillPoints = (byte) (this.skillPoints + 2);
        }

        this.onLevelUp();
        // Since regenerating is true here, every level-up refills health and stamina.
        this.regenIfActive();
        BattleScreen.instance.showLevelUp(this == BattleScreen.instance.player);
      }

    }
  }

  final boolean learnSkill(int slot) {
    int cost = this.getSkillNextCost(slot);
    // From level -1, the first cost is index 0. At the top level, getSkillNextCost returns 0, but
    // the max-level test still refuses.
    if (this.skillPoints >= cost
        && this.skillLevels[slot] < this.getSkillMaxLevel(slot)) {
      this.skillPoints = (byte) (this.skillPoints - cost);
      ++this.skillLevels[slot];
      this.onLevelUp();
      return true;
    } else {
      return false;
    }
  }

  final int getSkillMaxLevel(int slot) {
    return this.skillCosts[slot].length - 1;
  }

  final int getSkillLevel(int slot) {
    return this.skillLevels[slot];
  }

  private int getSkillNextCost(int slot) {
    return this.skillCosts[slot].length
           > this.skillLevels[slot] + 1
             ? this.skillCosts[slot][this.skillLevels[slot] + 1]
             : 0;
  }

  public final void tick() {
    if (updating) {
      byte hitEffect = super.currentFrame.byteCount > 2
                       ? super.currentFrame.bytesA[2]
                       : 0;
      byte cost = super.currentFrame.byteCount > 3
                  ? super.currentFrame.bytesA[3]
                  : 0;
      // costs above 100 restore stamina on a hit instead of using it
      if (cost <= 100) {
        // Too little stamina for this frame drops the actor to the default animation with no
        // strike.
        if (super.stamina < cost) {
          this.setAnim(super.defaultAnim);
          return;
        }

        this.setStamina(super.stamina - cost);
      }

      // Only frames that carry hitboxes strike.
      if (super.currentFrame.hasShorts) {
        byte hitType = super.currentFrame.byteCount > 0
                       ? super.currentFrame.bytesA[0]
                       : 0;
        byte spread = super.currentFrame.byteCount > 1
                      ? super.currentFrame.bytesA[1]
                      : 0;
        int power = this.getPower();
        if (spread > 0) {
          power = this.scaleDamage(power, spread);
        }

        Vector objects = BattleScreen.instance.objects;
        int count = objects.size();

        for (int i = 0; i < count; ++i) {
          Actor target = (Actor) objects.elementAt(i);
          if (target.alive && this.overlapsHitbox(target)) {
            // Each target that connects adds the excess. Example: cost 105 hitting two targets
            // restores 10, capped at maxStamina.
            if (cost > 100) {
              this.restoreStamina(cost - 100);
            }

            int direction = target.posX - super.posX > 0 ? 1 : -1;
            target.takeHit(this, power, hitType, direction, hitEffect);
          }
        }
      }

    }
  }

  void playDeath() {
    this.setAnim(9);
  }

  abstract void setAttacking(boolean attacking) throws Exception;

  final void beginAttack() throws Exception {
    this.setAttacking(true);
  }

  public void onAnimEnd(int anim) {
    super.onAnimEnd(anim);
    // Once regenerating is false, as after death, every finished animation calls advanceTurn.
    if (!super.regenerating) {
      BattleScreen.instance.advanceTurn();
    }

  }

  LeveledActor() {
    // Ten entries each, matching LEVEL_XP and the loadConfig loop.
    this.strikeLevels = new int[10];
    this.strikeCosts = new int[10];
    this.focusCosts = new int[10];
    // -1 marks a slot not yet learned. Only the last three of the eight slots start locked.
    this.skillLevels = new byte[] {-1, -1, -1, -1, -1, -1, -1, -1};
    this.skillLocked = new boolean[] {false, false, false, false, false,
                                        true, true, true};
  }
}
