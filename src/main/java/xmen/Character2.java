/*
 * Controls one playable fighter on top of LeveledActor. The constructor fills tables of skill
 * costs, maximums and level caps, and the overrides turn key codes into animation changes.
 * applySkill chooses between a three-hit combo (animations 10 to 12), a dash out of the combo
 * (19), a charged special and a guard release. The charge is shared through chargeCount by
 * applySkill, applyMotion, onAnimEnd, startRecovery and takeHit. It becomes 1 when animation 13
 * starts, grows once per update while 13 plays, and at 8 switches the actor to the special stance.
 * takeHit, restoreDefaults, the guard release and startRecovery with key 55 before a full charge
 * all set it back to 0.
 */
package xmen;

final class Character2 extends LeveledActor
{
    /**
     * Animation set passed to applyStrikeLevel when the dash is followed by a second forward
     * press.
     */
    public static final int[] jumpAnims;
    /**
     * applySkill picks from these by the level in skill slot 3 (0, 1 or 2) when a full charge is
     * released.
     */
    public static final int[] guardAnims;
    /**
     * Entry 0 is started by applyMotion at the moment chargeCount reaches 8.
     */
    public static final int[] specialAnims;
    /**
     * 0 means no charge, 1 to 7 counts updates spent in animation 13, and 8 means fully charged,
     * with the stand and default animations switched to 15 and 14.
     */
    int chargeCount;
    
    static {
        jumpAnims = new int[] { 20, 21, 22 };
        guardAnims = new int[] { 16, 17, 18 };
        specialAnims = new int[] { 23 };
    }
    
    Character2() {
        this.type = 1;
        this.nameId = ResourceIds.passThrough(1);
        this.prefix = "CHARACTER2";
        // One row for each skill slot 0 to 7, the same slots the overrides read from skillLevels.
        // The rows hold three, four, one, three, one, one, three and one entries.
        this.skillCosts = new int[][] { { 1, 1, 1 }, { 1, 1, 1, 1 }, { 1 }, { 2, 1, 1 }, { 2 }, { 2 }, { 2, 1, 1 }, { 2 } };
        // Eight entries, one per skill slot, each taken through ResourceIds.passThrough from
        // consecutive ids.
        this.skillMax = new int[] { ResourceIds.passThrough(93), ResourceIds.passThrough(94), ResourceIds.passThrough(95), ResourceIds.passThrough(96), ResourceIds.passThrough(97), ResourceIds.passThrough(98), ResourceIds.passThrough(99), ResourceIds.passThrough(100) };
        final int[] extraIds = { ResourceIds.passThrough(101), ResourceIds.passThrough(102), ResourceIds.passThrough(103), ResourceIds.passThrough(104), ResourceIds.passThrough(105), ResourceIds.passThrough(106), ResourceIds.passThrough(107), ResourceIds.passThrough(108) };
        this.levelCaps = new int[] { ResourceIds.passThrough(244), ResourceIds.passThrough(245), ResourceIds.passThrough(246), ResourceIds.passThrough(247), ResourceIds.passThrough(248), ResourceIds.passThrough(249), ResourceIds.passThrough(250), ResourceIds.passThrough(251) };
    }
    
    final void takeHit(final Actor actor, final int n, final int n2, final int n3, final int n4) {
        // A hit cancels any charge and restores the normal stand and default animations before the
        // base handling, so the special stance does not outlast a hit.
        this.chargeCount = 0;
        this.stateStand = 1;
        this.defaultAnim = 0;
        super.takeHit(actor, n, n2, n3, n4);
    }
    
    /**
     * Adds a bonus of up to two, chosen by the level in skill slot 0, to n. Level 0 gives 1 when
     * rollChance(75) holds and 0 otherwise. Level 1 gives 1 or 2 on rollChance(75), and level 2
     * gives 1 or 2 on rollChance(50). Any other level leaves the bonus at 0. Example: stamina 3, n
     * 2, level 1 and a failed roll give setStamina(7).
     */
    final void restoreStamina(final int n) {
        int n2 = 0;
        switch (this.skillLevels[0]) {
            case 1:
                n2 = (Actor.rollChance(75) ? 1 : 2);
                break;
            case 2:
                n2 = (Actor.rollChance(50) ? 1 : 2);
                break;
            case 0:
                n2 = (Actor.rollChance(75) ? 1 : 0);
                break;
        }
        this.setStamina(this.stamina + n + n2);
    }
    
    /**
     * A skill level of -1 counts as unlearned. Slot 5 unlocks once slot 3 is learned, slot 6 once
     * slot 4 is learned, and slot 7 once slot 1 reaches level 2. Nothing here locks a slot again.
     */
    final void onLevelUp() {
        if (this.skillLevels[3] >= 0) {
            this.skillLocked[5] = false;
        }
        if (this.skillLevels[4] >= 0) {
            this.skillLocked[6] = false;
        }
        if (this.skillLevels[1] >= 2) {
            this.skillLocked[7] = false;
        }
    }
    
    /**
     * Base damage is n times half of n2, over 10. Outside the combo animations, a learned slot 1
     * multiplies it by (level + 11) / 10. Example: n 20 and n2 9 give 20 * 4 / 10 = 8, and at
     * level 1 this becomes 8 * 12 / 10 = 9 by integer division.
     */
    final int scaleDamage(final int n, final int n2) {
        int n3 = n * (n2 >> 1) / 10;
        if (this.animIndex != 10 && this.animIndex != 11 && this.animIndex != 12 && this.skillLevels[1] > -1) {
            n3 = n3 * (this.skillLevels[1] + 11) / 10;
        }
        return n3;
    }
    
    public final int getHitRange(final int n) {
        int hitRange = super.getHitRange(n);
        // Animation 9 reaches 12 further than the base range.
        if (n == 9) {
            hitRange += 12;
        }
        return hitRange;
    }
    
    final void applySkill(final int n) {
        final int handleKey = this.handleKey(n);
        // -1 from handleKey means the key is ignored.
        if (handleKey == -1) {
            return;
        }
        // Decisions use the last queued animation rather than the one playing, so a press chains
        // onto what is already waiting.
        final int anim = this.getQueuedAnim();
        switch (anim) {
            case 10:
            case 11:
            case 12: {
                // Key 53 steps the combo 10 to 11 to 12 through the queue. At 12 it does nothing
                // further.
                if (handleKey == 53) {
                    if (anim == 10) {
                        this.queueAnim(11);
                        return;
                    }
                    if (anim == 11) {
                        this.queueAnim(12);
                        return;
                    }
                }
                else if (handleKey == 52) {
                    // The dash starts only on the key matching the facing (52 for -1, 54 for 1),
                    // and only with slot 4 learned.
                    if (this.facing == -1 && this.skillLevels[4] >= 0) {
                        this.queueAnim(19);
                    }
                }
                else if (handleKey == 54 && this.facing == 1 && this.skillLevels[4] >= 0) {
                    this.queueAnim(19);
                }
                return;
            }
            case 19: {
                // A second forward press during the dash hands off to applyStrikeLevel with
                // jumpAnims and 6.
                if ((handleKey == 54 && this.facing == 1) || (handleKey == 52 && this.facing == -1)) {
                    this.applyStrikeLevel(Character2.jumpAnims, 6);
                }
                return;
            }
            default: {
                // A full charge is released by 55 or 53, or by any key when slot 5 is unlearned. A
                // slot 3 level other than 0, 1 or 2 sets no guard animation but still clears the
                // charge.
                if (this.chargeCount == 8 && (handleKey == 55 || handleKey == 53 || this.skillLevels[5] < 0)) {
                    if (this.skillLevels[3] == 2) {
                        this.setAnim(Character2.guardAnims[2]);
                    }
                    else if (this.skillLevels[3] == 1) {
                        this.setAnim(Character2.guardAnims[1]);
                    }
                    else if (this.skillLevels[3] == 0) {
                        this.setAnim(Character2.guardAnims[0]);
                    }
                    this.chargeCount = 0;
                    this.stateStand = 1;
                    this.defaultAnim = 0;
                    return;
                }
                // During animation 6, only key 53 with slot 2 learned leads on to animation 7.
                // Every other key is dropped.
                if (6 == anim) {
                    switch (handleKey) {
                        case 53: {
                            if (this.skillLevels[2] >= 0) {
                                this.setAnim(7);
                                return;
                            }
                            break;
                        }
                    }
                    return;
                }
                // Fresh moves are accepted only when the actor is idle, meaning the queued
                // animation is the stand or the default one.
                if (anim != this.stateStand && anim != this.defaultAnim) {
                    return;
                }
                switch (handleKey) {
                    case 53: {
                        this.setAnim(10);
                        break;
                    }
                    case 55: {
                        // A charge starts only when none is running and stamina is above 0.
                        // Without slot 3 learned, chargeCount stays 0, so animation 13 plays once
                        // and never builds up.
                        if (this.chargeCount <= 0 && this.stamina > 0) {
                            this.setAnim(13);
                            if (this.skillLevels[3] >= 0) {
                                this.chargeCount = 1;
                                break;
                            }
                            this.chargeCount = 0;
                            break;
                        }
                        else {
                            break;
                        }
                    }
                }
            }
        }
    }
    
    public final void startRecovery(final int n) {
        super.startRecovery(n);
        // With 55 before a full charge, the charge is cancelled. If animation 13 is still playing
        // it is replaced by 8, and the normal stand and default animations are restored.
        if (n == 55) {
            if (this.chargeCount < 8) {
                if (this.animIndex == 13) {
                    this.setAnim(8);
                }
                this.stateStand = 1;
                this.defaultAnim = 0;
                this.chargeCount = 0;
            }
        }
    }
    
    final void setAttacking(final boolean b) throws Exception {
        // Loads 22 body images, plus 21 attachment images when b is true and none otherwise, then
        // the frame data that indexes them.
        this.loadImages("sprite/cy", 22, b ? 21 : 0);
        this.loadFrames("/sprite/cy.cif");
    }
    
    public final void onAnimEnd(final int n) {
        super.onAnimEnd(n);
        // While charging, the charge animation loops after the base reset. Once full, 14 is
        // queued.
        if (this.chargeCount > 0) {
            if (this.chargeCount >= 8) {
                this.queueAnim(14);
                return;
            }
            this.setAnim(13);
        }
    }
    
    final void playDeath() {
        // Animation 9 plays only with slot 7 learned; otherwise nothing happens.
        if (this.skillLevels[7] >= 0) {
            this.setAnim(9);
        }
    }
    
    public final void applyMotion() {
        super.applyMotion();
        if (Actor.updating) {
            // holding the charge animation builds up to the special move
            if (this.animIndex == 13 && this.chargeCount < 8 && this.chargeCount > 0) {
                // Starting from 1, the count reaches 8 after seven updates in animation 13.
                ++this.chargeCount;
                if (this.chargeCount == 8) {
                    this.setAnim(Character2.specialAnims[0]);
                    // Making 14 and 15 the default and stand animations lets the idle check in
                    // applySkill and the base end-of-animation reset keep the special stance until
                    // the charge is cleared.
                    this.defaultAnim = 14;
                    this.stateStand = 15;
                }
            }
            if (9 == this.animIndex && this.currentFrame.hasShorts) {
                // The band is 176 wide. It starts at posX when facing 1 and ends at posX
                // otherwise.
                this.strikeInRange((this.facing == 1) ? this.posX : (this.posX - 176), 176);
            }
        }
    }
    
    public final void restoreDefaults() {
        super.restoreDefaults();
        // Clears any charge left over when defaults are restored.
        this.chargeCount = 0;
    }
}
