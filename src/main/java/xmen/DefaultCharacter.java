/*
 * Hero type 4. applySkill picks its action from the queued animation: the chain states 10 to 12
 * accept every strike key and always return, state 6 allows only the counter, and the idle states
 * start the chain or the guard. onLevelUp only clears lock flags.
 */
package xmen;

/**
 * Hero type 4, a brawler: a three-hit combo on key 5, strikes forward, back and low (4/6, 8) out
 * of the combo, a guard stance on key 7 and a super move on key 9.
 */
final class DefaultCharacter extends LeveledActor {
    /**
     * Animation id lists given to applyStrikeLevel with skills 2, 3 and 4.
     */
    public static final int[] forwardIds = {13, 14};
    public static final int[] backIds = {15, 16};
    public static final int[] lowIds = {17};

    DefaultCharacter() {
        this.type = 4;
        this.nameId = ResourceIds.passThrough(2);
        this.prefix = "CHARACTER4";
        // Each row holds one cost per level of the skill, so the strike rows match the animation
        // tables above.
        this.skillCosts = new int[][]{{1}, {1}, {1, 1}, {1, 1}, {2}, {1}, {2}, {2}};
        this.skillMax = new int[]{ResourceIds.passThrough(142), ResourceIds.passThrough(143), ResourceIds.passThrough(144), ResourceIds.passThrough(145), ResourceIds.passThrough(146), ResourceIds.passThrough(147), ResourceIds.passThrough(148), ResourceIds.passThrough(149)};
        this.levelCaps = new int[]{ResourceIds.passThrough(260), ResourceIds.passThrough(261), ResourceIds.passThrough(262), ResourceIds.passThrough(263), ResourceIds.passThrough(264), ResourceIds.passThrough(265), ResourceIds.passThrough(266), ResourceIds.passThrough(267)};
    }

    /**
     * Skill 5 opens at level 3, skill 6 once the low strike (4) is learned and skill 7 after 6.
     */
    final void onLevelUp() {
        // Compares defense, not a level: 2 or more opens skill 5.
        if (this.defense >= 2) {
            this.skillLocked[5] = false;
        }
        if (this.skillLevels[4] >= 0) {
            this.skillLocked[6] = false;
        }
        if (this.skillLevels[6] >= 0) {
            this.skillLocked[7] = false;
        }
    }

    final void applySkill(int keyCode) {
        int key;
        if ((key = this.handleKey(keyCode)) == -1) {
            return;
        }
        int anim = this.getQueuedAnim();
        switch (anim) {
        case 10:
        case 11:
        case 12:
            switch (key) {
            case 53:
                // The third hit needs skill 0.
                if (anim == 10) {
                    this.queueAnim(11);
                } else if (anim == 11 && this.skillLevels[0] >= 0) {
                    // From 12, key 5 does nothing, so the chain is at most three hits: 10, 11, 12.
                    this.queueAnim(12);
                }
                break;
            case 52:
            case 54:
                // The key toward the facing side strikes forward and the other strikes back;
                // facing -1, key 52 goes forward.
                if (this.facing == 1 && key == 54 || this.facing == -1 && key == 52) {
                    this.applyStrikeLevel(forwardIds, 2);
                } else {
                    this.applyStrikeLevel(backIds, 3);
                }
                break;
            case 56:
                // The low strike needs no facing check.
                this.applyStrikeLevel(lowIds, 4);
                break;
            case 57:
                // With skill 7 the combo ends in the super move.
                if (this.skillLevels[7] >= 0) {
                    this.queueAnim(9);
                }
                break;
            }
            return;
        default:
            // Busy states other than 6 and the idle ones take no key at all.
            if (anim == 6) {
                // Key 5 out of the dash counters, with skill 1.
                if (key == 53 && this.skillLevels[1] >= 0) {
                    this.setAnim(7);
                }
            } else if (anim == this.stateStand || anim == this.defaultAnim) {
                if (key == 53) {
                    this.setAnim(10);
                } else if (key == 55 && this.skillLevels[5] >= 0) {
                    // The guard needs skill 5 learned, not just unlocked.
                    this.setAnim(8);
                }
            }
        }
    }

    final void setAttacking(boolean attacking) throws Exception {
        // 12 images with a frame offset of 4 when attacking, 0 otherwise; failures propagate as
        // exceptions.
        this.loadImages("sprite/c4", 12, attacking ? 4 : 0);
        this.loadFrames("/sprite/c4.cif");
    }

    final void playDeath() {
        // Without skill 6 the current animation is left as it is.
        if (this.skillLevels[6] >= 0) {
            this.setAnim(9);
        }
    }
}
