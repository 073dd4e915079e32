/*
 * Drives a computer-controlled opponent in a battle: each frame it moves and may pick an attack,
 * and the end of each animation moves its queued plan forward. decide picks a plan by type and by
 * defense or health. queuePlan turns the plan into up to ten numbered movement steps in
 * queueActions and queueParams. startAction or startTimedAction records the chosen attack as
 * pendingAction, with a countdown in actionTimer. applyMotion counts that timer down and plays the
 * attack, which sets busy. onAnimEnd then clears busy and calls planNext, or, once moveToTarget
 * has set arrived, runs the next queued step through executeAction. takeHit raises hitPending for
 * the next decide pass, tick damages the player from frame data, and a static pool recycles
 * instances through obtain and onIdle.
 */
package xmen;

import java.util.Vector;

/**
 * takeHit, reset and applyMotion run Actor's version first and then their own logic. onAnimEnd
 * handles death before calling Actor's version, and setAnim skips Actor's version for type 11
 * animations 3 and 4.
 */
final class Enemy extends Actor {
    /**
     * True from the moment an attack animation starts until onAnimEnd sees it end. While it is
     * set, startAction and startTimedAction do nothing, and the next onAnimEnd calls planNext
     * instead of moving the queue forward.
     */
    boolean busy;
    /**
     * Id of the step last passed to executeAction, or -1 after reset. Steps 34, 41 and 42 change
     * how attacks start, and step 34 keeps movement running while an attack waits.
     */
    int currentAction;
    /**
     * Animation id of the attack waiting to play, or -1 for none; applyMotion moves the enemy and
     * calls think only while it is -1.
     */
    int pendingAction;
    /**
     * Plan id last passed to queuePlan. Plans 12 and 13 block every attack call, and several
     * decide branches strike back only when this is 10.
     */
    int plan;
    /**
     * Parallel FIFO arrays of capacity 10, holding a step id and its parameter at the same index.
     * queueSize counts the used prefix, enqueue calls beyond ten are dropped, and the head is
     * always index 0.
     */
    int[] queueActions = new int[10];
    int[] queueParams = new int[10];
    int queueSize;
    /**
     * Parameter of the current step, set by executeAction. Wait-style steps copy it into
     * waitTicks, and step 34 doubles it first.
     */
    int actionParam;
    /**
     * Ticks left before pendingAction plays. applyMotion lowers it only while an attack is pending
     * and the enemy is standing, and fires when it goes from 0 to -1, so a value d plays on the
     * (d+1)th such tick. Steps 34, 41 and 42 also set it, and an attack during those steps waits
     * until it is at most 0.
     */
    int actionTimer;
    /**
     * Set by takeHit, and cleared by the decide branch that reacts to it or by any attack that
     * gets recorded, so one hit is reacted to in one pass rather than on every tick.
     */
    boolean hitPending;
    /**
     * Stack of idle enemies shared by every Enemy: onIdle pushes onto the end and obtain pops from
     * the end.
     */
    private static Vector pool = new Vector();
    /**
     * Point moveToTarget walks toward. executeAction first sets both coordinates to the current
     * position, so a step that sets only one axis leaves the other unchanged.
     */
    int targetX2;
    int targetY;
    /**
     * Set when moveToTarget reaches the target or runs out of waitTicks, or set at once by steps
     * 51 to 57; the next onAnimEnd clears it and runs the next queued step.
     */
    boolean arrived;
    /**
     * Cap on how long a step may run. At w of 0 or more the step ends after w + 1 moveToTarget
     * calls even if the target was not reached, and -1 means no cap; executeAction resets it to -1
     * before each step.
     */
    int waitTicks = 0;

    /**
     * Starts alive, with boss cleared and the standing animation as default; type and assets come
     * later from setType or obtain.
     */
    Enemy() {
        this.alive = true;
        this.boss = false;
        this.defaultAnim = this.stateStand;
    }

    // Chooses the next attack and movement plan for this enemy type
    private void decide(boolean allowQueue) {
        // type holds the enemy type set by setType. Types 0 to 6 branch on defense, and types
        // 7 to 11 branch on health bands. With allowQueue false only the attack calls run and the
        // current plan is kept, so the plan != 10 checks read the plan chosen earlier. Those
        // passes still clear hitPending, so a hit can be consumed without any plan being queued.
        LeveledActor player = BattleScreen.instance.player;
        // In each branch the plan is only a movement script, while the attack is an animation id
        // (6, 7, 8 or 9) plus a window of offsets in front of the enemy that the player's box must
        // reach.
        switch (this.type) {
            case 0: {
                // For type 0 with defense 1, rollChance(40) queues plan 0 (one random move), else
                // plan 2 (approach, then match the player's row). Attack 6 is then set for 4 to 12
                // ticks later once a player box edge is 10 to 20 ahead.
                if (this.defense == 1) {
                    if (allowQueue) {
                        this.chooseBranch(40, 0, 2);
                    }
                    this.startTimedAction(6, 4, 12, 10, 20, player);
                    break;
                }
                // A player 20 to 40 ahead gets plan 9, a shift to a row 16 to 26 off the player's
                // followed by a move 200 behind the player, and no attack is tried in this pass.
                if (this.isBlocked(20, 40, player)) {
                    if (allowQueue) {
                        this.queuePlan(9);
                    }
                    break;
                }
                // This near band is reached only when no player box edge lies 20 to 40 ahead.
                if (this.isBlocked(0, 20, player)) {
                    if (allowQueue) {
                        this.queuePlan(4);
                    }
                    this.startTimedAction(6, 3, 9, 0, 20, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseBranch(40, 0, 5);
                }
                this.startTimedAction(7, 6, 15, 40, 120, player);
                break;
            }
            case 1: {
                if (this.defense == 1) {
                    if (allowQueue) {
                        this.chooseAction(40, 40, 1, 2, 4);
                    }
                    // A pending hit gives a 40 percent counter with attack 7 whenever an edge is 0
                    // to 80 ahead; when the roll fails, hitPending is still cleared and nothing is
                    // tried.
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (!Actor.rollChance(40)) break;
                        this.startAction(7, 0, 80, player);
                        break;
                    }
                    this.startTimedAction(6, 3, 9, 10, 30, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    // rollChance runs before the allowQueue test, so a think pass spends the roll
                    // and clears hitPending without queuing; plan 9 can only be queued from
                    // planNext.
                    if (!Actor.rollChance(50) || !allowQueue) break;
                    this.queuePlan(9);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.chooseAction(50, 30, 1, 2, 4);
                    }
                    this.startTimedAction(6, 3, 9, 10, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(30, 30, 5, 6, 8);
                }
                this.startTimedAction(7, 5, 9, 40, 80, player);
                break;
            }
            case 2: {
                if (this.defense == 1) {
                    // Plan 17 queues four crossing runs (step 34) and then step 42, during which
                    // the attack below starts only once actionTimer is at most 0.
                    if (allowQueue) {
                        this.queuePlan(17);
                    }
                    this.startTimedAction(6, 8, 8, 0, 120, player);
                    break;
                }
                // Type 2 answers a hit with plan 10, whose single step 41 lets the next attack
                // lock in without a range check.
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.queuePlan(10);
                    }
                    this.startAction(7, 0, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.queuePlan(6);
                }
                this.startTimedAction(6, 6, 6, 0, 120, player);
                break;
            }
            case 3: {
                if (this.defense == 1) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.chooseOrFallback(80, 10);
                        }
                        // With allowQueue true, plan 10 was just picked 80 percent of the time;
                        // otherwise plan 2 was queued and no counter is tried.
                        if (this.plan != 10) break;
                        this.startAction(7, 0, 80, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(50, 40, 1, 2, 4);
                    }
                    this.startTimedAction(6, 3, 7, 10, 30, player);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.chooseBranch(40, 1, 4);
                    }
                    this.startTimedAction(6, 3, 7, 10, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(20, 40, 6, 7, 8);
                }
                this.startTimedAction(7, 5, 7, 40, 80, player);
                break;
            }
            case 4: {
                if (this.defense == 1) {
                    if (this.isBlocked(0, 30, player)) {
                        if (allowQueue) {
                            // Type 4 with defense 1 queues plan 8 (approach to maxPos, then match
                            // the row) 70 percent of the time when the player is close, otherwise
                            // plan 4.
                            this.chooseBranch(70, 8, 4);
                        }
                        this.startTimedAction(6, 2, 6, 15, 50, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(30, 50, 1, 2, 4);
                    }
                    this.startTimedAction(7, 4, 8, 15, 50, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.chooseOrFallback(70, 10);
                    }
                    // Type 4 counters with attack 6 rather than 7, using the 0 to 30 window.
                    if (this.plan != 10) break;
                    this.startAction(6, 0, 30, player);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.chooseBranch(70, 1, 9);
                    }
                    this.startTimedAction(6, 6, 13, 20, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(20, 30, 5, 6, 4);
                }
                this.startTimedAction(7, 5, 10, 40, 120, player);
                break;
            }
            case 5: {
                if (this.defense == 1) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.chooseBranch(30, 10, 9);
                        }
                        if (this.plan != 10) break;
                        this.startAction(6, 0, 120, player);
                        break;
                    }
                    // Attack 6 with plan 17 needs no player box edge 0 to 80 ahead while the rows
                    // are closer than getHitRange(6).
                    if (!this.isBlocked(0, 80, player) && Math.abs(player.posY - this.posY) < this.getHitRange(6)) {
                        if (allowQueue) {
                            this.queuePlan(17);
                        }
                        this.startTimedAction(6, 8, 8, 10, 120, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(30, 40, 1, 2, 4);
                    }
                    this.startTimedAction(6, 4, 8, 10, 40, player);
                    break;
                }
                if (this.isBlocked(0, 20, player)) {
                    if (allowQueue) {
                        this.chooseBranch(70, 2, 4);
                    }
                    this.startTimedAction(7, 3, 7, 10, 75, player);
                    break;
                }
                // As with type 0, the 20 to 40 band queues plan 9 and skips the attack; it is
                // checked only after the 0 to 20 band fails.
                if (this.isBlocked(20, 40, player)) {
                    if (allowQueue) {
                        this.queuePlan(9);
                    }
                    break;
                }
                if (allowQueue) {
                    this.chooseBranch(30, 1, 2);
                }
                this.startTimedAction(7, 2, 6, 10, 75, player);
                break;
            }
            case 6: {
                if (this.defense == 1) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.chooseOrFallback(90, 10);
                        }
                        if (this.plan != 10) break;
                        this.startAction(7, 0, 120, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(60, 30, 2, 3, 4);
                    }
                    this.startTimedAction(6, 3, 6, 10, 35, player);
                    break;
                }
                // In this mode plan 10 is always queued on a hit, so in planNext the plan check
                // passes and attack 7 is tried with the 0 to 120 window.
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.queuePlan(10);
                    }
                    if (this.plan != 10) break;
                    this.startAction(7, 0, 120, player);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.chooseBranch(70, 2, 8);
                    }
                    this.startTimedAction(6, 2, 5, 10, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(30, 50, 7, 8, 4);
                }
                this.startTimedAction(7, 4, 8, 40, 120, player);
                break;
            }
            case 7: {
                // Type 7 keeps these tactics while health is 302 or more and switches to the
                // branch below at 301 or less.
                if (this.health > 301) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.chooseOrFallback(80, 10);
                        }
                        if (this.plan != 10) break;
                        this.startAction(7, 0, 75, player);
                        break;
                    }
                    if (!this.isBlocked(0, 80, player) && Math.abs(player.posY - this.posY) < this.getHitRange(7)) {
                        if (allowQueue) {
                            this.chooseBranch(30, 1, 2);
                        }
                        this.startTimedAction(7, 2, 5, 20, 80, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(30, 50, 2, 3, 4);
                    }
                    this.startTimedAction(6, 3, 6, 40, 120, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.queuePlan(10);
                    }
                    if (this.plan != 10) break;
                    this.startAction(7, 20, 80, player);
                    break;
                }
                // With no edge 0 to 60 ahead and rows within getHitRange(8), plan 6 matches the
                // player's row and attack 8 waits only 0 to 2 ticks on the 0 to 120 window.
                if (!this.isBlocked(0, 60, player) && Math.abs(player.posY - this.posY) < this.getHitRange(8)) {
                    if (allowQueue) {
                        this.queuePlan(6);
                    }
                    this.startTimedAction(8, 0, 2, 0, 120, player);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.queuePlan(2);
                    }
                    this.startTimedAction(6, 1, 5, 10, 30, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(30, 50, 7, 8, 4);
                }
                this.startTimedAction(7, 4, 8, 20, 80, player);
                break;
            }
            case 8: {
                // Type 8 has three bands: above 1001, 402 to 1001, and 401 or less; only the
                // lowest band reacts to hits.
                if (this.health > 1001) {
                    if (!this.isBlocked(0, 80, player) && Math.abs(player.posY - this.posY) < this.getHitRange(6)) {
                        if (allowQueue) {
                            this.chooseBranch(50, 1, 14);
                        }
                        this.startTimedAction(6, 2, 5, 20, 40, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(50, 30, 2, 3, 14);
                    }
                    this.startTimedAction(6, 3, 6, 20, 40, player);
                    break;
                }
                if (this.health > 401) {
                    if (!this.isBlocked(0, 80, player) && Math.abs(player.posY - this.posY) < this.getHitRange(7)) {
                        if (allowQueue) {
                            this.chooseBranch(50, 6, 15);
                        }
                        this.startTimedAction(7, 2, 5, 40, 75, player);
                        break;
                    }
                    // A roll used as a branch condition runs on every pass, including think
                    // passes, so the attack tried on a later tick can come from a different branch
                    // than the plan queued in planNext.
                    if (Actor.rollChance(90)) {
                        if (allowQueue) {
                            this.chooseAction(50, 30, 2, 3, 14);
                        }
                        this.startTimedAction(6, 4, 7, 20, 40, player);
                        break;
                    }
                    if (allowQueue) {
                        this.queuePlan(15);
                    }
                    this.startTimedAction(7, 3, 5, 40, 75, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    // Hit reactions pick teleport plan 15 with attack 7 (window 45 to 75) or plan
                    // 14 with attack 6 (window 0 to 40).
                    if (Actor.rollChance(50)) {
                        if (allowQueue) {
                            this.queuePlan(15);
                        }
                        this.startAction(7, 45, 75, player);
                        break;
                    }
                    if (allowQueue) {
                        this.queuePlan(14);
                    }
                    this.startAction(6, 0, 40, player);
                    break;
                }
                if (!this.isBlocked(0, 60, player) && Math.abs(player.posY - this.posY) < this.getHitRange(8)) {
                    if (allowQueue) {
                        // chooseOrFallback(50, 16) teleports to 90 beside the player half the
                        // time, else queues plan 2.
                        this.chooseOrFallback(50, 16);
                    }
                    this.startTimedAction(8, 4, 7, 0, 120, player);
                    break;
                }
                if (Actor.rollChance(50)) {
                    if (allowQueue) {
                        this.chooseBranch(60, 2, 14);
                    }
                    this.startTimedAction(6, 3, 5, 20, 40, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseBranch(70, 2, 15);
                }
                this.startTimedAction(7, 4, 7, 40, 75, player);
                break;
            }
            case 9: {
                if (this.health > 1201) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        // In type 9's top band a 30 roll picks the attack 7 counter, and otherwise
                        // the attack 8 counter below; each fires only if plan is 10.
                        if (Actor.rollChance(30)) {
                            if (allowQueue) {
                                this.chooseOrFallback(30, 10);
                            }
                            if (this.plan != 10) break;
                            this.startAction(7, 0, 70, player);
                            break;
                        }
                        if (allowQueue) {
                            this.chooseOrFallback(70, 10);
                        }
                        if (this.plan != 10) break;
                        // Offsets -80 to 80 make the window cover both sides of the enemy, so
                        // attack 8 also reaches a player behind it.
                        this.startAction(8, -80, 80, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(40, 40, 2, 3, 4);
                    }
                    this.startTimedAction(7, 3, 7, 10, 70, player);
                    break;
                }
                if (this.health > 601) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.chooseOrFallback(60, 10);
                        }
                        // Unlike the other bands, this counter does not check plan and uses a 2 to
                        // 5 tick delay.
                        this.startTimedAction(8, 2, 5, -80, 80, player);
                        break;
                    }
                    if (this.isBlocked(0, 20, player)) {
                        if (allowQueue) {
                            this.chooseBranch(50, 2, 3);
                        }
                        this.startTimedAction(7, 4, 8, 10, 70, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(50, 30, 6, 7, 8);
                    }
                    this.startTimedAction(8, 5, 7, -80, 80, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.chooseOrFallback(70, 10);
                    }
                    if (this.plan != 10) break;
                    this.startAction(7, 10, 70, player);
                    break;
                }
                if (!this.isBlocked(0, 70, player) && Math.abs(player.posY - this.posY) < this.getHitRange(8)) {
                    if (allowQueue) {
                        this.chooseBranch(50, 6, 7);
                    }
                    this.startTimedAction(8, 3, 6, -80, 80, player);
                    break;
                }
                if (this.isBlocked(0, 30, player)) {
                    if (allowQueue) {
                        this.chooseBranch(30, 1, 2);
                    }
                    this.startTimedAction(6, 2, 4, 10, 40, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseBranch(50, 2, 3);
                }
                this.startTimedAction(7, 4, 7, 10, 70, player);
                break;
            }
            case 10: {
                // In type 10's two upper bands the counter starts after plan 10 is queued without
                // checking plan, so think passes try it too; the lowest band checks plan like the
                // other types.
                if (this.health > 1001) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.queuePlan(10);
                        }
                        this.startAction(6, 0, 40, player);
                        break;
                    }
                    if (!this.isBlocked(0, 70, player) && Math.abs(player.posY - this.posY) < this.getHitRange(7)) {
                        if (allowQueue) {
                            this.chooseBranch(50, 5, 7);
                        }
                        this.startTimedAction(7, 3, 7, 10, 80, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseAction(30, 40, 1, 2, 4);
                    }
                    this.startTimedAction(6, 0, 6, 10, 40, player);
                    break;
                }
                if (this.health > 401) {
                    if (this.hitPending) {
                        this.hitPending = false;
                        if (allowQueue) {
                            this.queuePlan(10);
                        }
                        this.startAction(7, 0, 80, player);
                        break;
                    }
                    if (!this.isBlocked(0, 70, player) && Math.abs(player.posY - this.posY) < this.getHitRange(8)) {
                        if (allowQueue) {
                            // chooseBranch(70, 7, 6) picks plan 7 (match the row, then move to 70
                            // ahead of the player) or plan 6 (match the row only).
                            this.chooseBranch(70, 7, 6);
                        }
                        this.startTimedAction(8, 2, 5, 10, 80, player);
                        break;
                    }
                    if (Actor.rollChance(60)) {
                        if (allowQueue) {
                            this.chooseAction(30, 40, 1, 2, 4);
                        }
                        this.startTimedAction(6, 0, 6, 10, 40, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseBranch(60, 5, 8);
                    }
                    this.startTimedAction(6, 3, 6, 10, 80, player);
                    break;
                }
                if (this.hitPending) {
                    this.hitPending = false;
                    if (allowQueue) {
                        this.queuePlan(10);
                    }
                    if (this.plan != 10) break;
                    this.startAction(7, 0, 80, player);
                    break;
                }
                if (this.isBlocked(0, 40, player)) {
                    if (allowQueue) {
                        this.chooseBranch(60, 2, 4);
                    }
                    this.startTimedAction(6, 3, 4, 10, 40, player);
                    break;
                }
                if (Actor.rollChance(70)) {
                    if (allowQueue) {
                        this.chooseAction(40, 40, 2, 3, 4);
                    }
                    this.startTimedAction(7, 3, 6, 10, 80, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseAction(20, 40, 5, 8, 6);
                }
                this.startTimedAction(8, 2, 5, 10, 80, player);
                break;
            }
            case 11: {
                // Type 11 has four bands: above 2601, 1502 to 2601, 702 to 1501, and 701 or less;
                // only this type uses attack 9.
                if (this.health > 2601) {
                    if (allowQueue) {
                        this.chooseBranch(70, 1, 2);
                    }
                    this.startTimedAction(6, 0, 3, 10, 40, player);
                    break;
                }
                if (this.health > 1501) {
                    if (this.isBlocked(0, 40, player)) {
                        if (allowQueue) {
                            this.chooseBranch(70, 1, 4);
                        }
                        this.startTimedAction(6, 0, 3, 10, 40, player);
                        break;
                    }
                    if (allowQueue) {
                        this.chooseBranch(70, 1, 2);
                    }
                    this.startTimedAction(7, 2, 6, 10, 80, player);
                    break;
                }
                if (this.health > 701) {
                    if (this.isBlocked(0, 40, player)) {
                        if (allowQueue) {
                            this.chooseBranch(70, 1, 4);
                        }
                        this.startTimedAction(6, 0, 3, 10, 40, player);
                        break;
                    }
                    if (Actor.rollChance(90)) {
                        if (allowQueue) {
                            this.chooseBranch(70, 1, 2);
                        }
                        this.startTimedAction(8, 2, 6, -80, 80, player);
                        break;
                    }
                    if (allowQueue) {
                        this.queuePlan(8);
                    }
                    // The 10 percent path queues plan 8 and tries attack 9 with no delay on the 10
                    // to 120 window.
                    this.startAction(9, 10, 120, player);
                    break;
                }
                if (this.isBlocked(0, 40, player)) {
                    if (allowQueue) {
                        this.chooseBranch(50, 1, 4);
                    }
                    this.startTimedAction(6, 0, 3, 10, 40, player);
                    break;
                }
                // Attack 9 is also tried at once in the lowest band when no edge is 0 to 70 ahead
                // and the rows are within getHitRange(9).
                if (!this.isBlocked(0, 70, player) && Math.abs(player.posY - this.posY) < this.getHitRange(9)) {
                    if (allowQueue) {
                        this.queuePlan(6);
                    }
                    this.startAction(9, 10, 120, player);
                    break;
                }
                if (Actor.rollChance(60)) {
                    if (allowQueue) {
                        this.chooseBranch(30, 1, 2);
                    }
                    this.startTimedAction(7, 0, 3, 10, 80, player);
                    break;
                }
                if (allowQueue) {
                    this.chooseBranch(20, 6, 7);
                }
                this.startTimedAction(8, 2, 6, -80, 80, player);
            }
        }
    }

    /**
     * Checks for a hit on the local player only, and does nothing while Actor.updating is false.
     */
    public final void tick() {
        if (!Actor.updating) {
            return;
        }
        // Byte 2 of the current frame, or 0 when the frame has fewer than three bytes, is passed
        // as the last argument of the player's takeHit.
        int hitboxId = this.currentFrame.byteCount > 2 ? (int)this.currentFrame.bytesA[2] : 0;
        int frameType = 0;
        int damage = 0;
        // Only frames with hasShorts can hit. Bytes 0 and 1 give the hit type and a damage factor,
        // each 0 when absent.
        if (this.currentFrame.hasShorts) {
            frameType = this.currentFrame.byteCount > 0 ? (int)this.currentFrame.bytesA[0] : 0;
            damage = this.currentFrame.byteCount > 1 ? (int)this.currentFrame.bytesA[1] : 0;
            int hitDamage = this.getPower();
            // A damage byte of zero or below leaves getPower unscaled.
            if (damage > 0) {
                hitDamage = this.scaleDamage(hitDamage, damage);
            }
            LeveledActor player = BattleScreen.instance.player;
            if (this.overlapsHitbox(player)) {
                // Direction is 1 when the player has the greater x, and -1 otherwise, including
                // when both share an x.
                player.takeHit(this, hitDamage, frameType, player.posX - this.posX > 0 ? 1 : -1, hitboxId);
            }
        }
    }

    /**
     * Records attack animation action with no delay when a box edge of target lies between
     * minTicks and maxTicks ahead; despite their names, both are offsets passed straight to
     * isBlocked.
     */
    private void startAction(int action, int minTicks, int maxTicks, Actor target) {
        // No attack while one is already playing, during plans 12 and 13, or while isOutsideView
        // holds.
        if (this.busy || this.plan == 12 || this.plan == 13 || this.isOutsideView()) {
            return;
        }
        // During steps 34, 41 and 42 the range check is skipped and the attack is locked in with
        // busy set once actionTimer is at most 0. Plan 10's step 41 sets actionTimer to 0, so the
        // first attack call from a later think pass fires at once wherever the player is.
        if (this.currentAction == 34 || this.currentAction == 41 || this.currentAction == 42) {
            if (this.actionTimer <= 0) {
                this.hitPending = false;
                this.pendingAction = action;
                this.actionTimer = 0;
                this.busy = true;
            }
            return;
        }
        // A failed range check leaves pendingAction at -1, so applyMotion keeps moving the enemy
        // and calls think again on the next tick.
        if (this.isBlocked(minTicks, maxTicks, target)) {
            this.hitPending = false;
            this.pendingAction = action;
            this.actionTimer = 0;
        }
    }

    /**
     * Same gates and lock-in as startAction, but a recorded attack waits a random minDelay to
     * maxDelay ticks. For 3 and 9 this is randomInt(7) + 3, which is 3 to 9 if randomInt(n)
     * returns 0 to n - 1.
     */
    private void startTimedAction(int action, int minDelay, int maxDelay, int minTicks, int maxTicks, Actor target) {
        if (this.busy || this.plan == 12 || this.plan == 13 || this.isOutsideView()) {
            return;
        }
        if (this.currentAction == 34 || this.currentAction == 41 || this.currentAction == 42) {
            if (this.actionTimer <= 0) {
                this.hitPending = false;
                this.pendingAction = action;
                this.actionTimer = 0;
                this.busy = true;
            }
            return;
        }
        if (this.isBlocked(minTicks, maxTicks, target)) {
            this.hitPending = false;
            this.pendingAction = action;
            this.actionTimer = BattleScreen.randomInt(maxDelay + 1 - minDelay) + minDelay;
        }
    }

    /**
     * Runs every tick while nothing is pending, after chooseNext. Only the attack half of decide
     * applies, and a switch to plan 12 or 13 made by chooseNext in the same tick already blocks
     * it.
     */
    private void think() {
        this.decide(false);
    }

    /**
     * Adds a step with parameter 0; when the queue already holds ten, the step is dropped.
     */
    private void enqueue(int actionId) {
        if (this.queueSize < this.queueActions.length) {
            this.queueParams[this.queueSize] = 0;
            this.queueActions[this.queueSize++] = actionId;
        }
    }

    /**
     * Adds a step with a random parameter from minDelay to maxDelay. The parameter is a wait cap
     * for move steps but a y offset for steps 32, 33 and 52 to 57, which is why some plans pass -5
     * to 5.
     */
    private void enqueueTimed(int actionId, int minDelay, int maxDelay) {
        if (this.queueSize < this.queueActions.length) {
            this.queueParams[this.queueSize] = BattleScreen.randomInt(maxDelay + 1 - minDelay) + minDelay;
            this.queueActions[this.queueSize++] = actionId;
        }
    }

    /**
     * Only flags the hit; decide reacts to it on its next pass.
     */
    final void takeHit(Actor attacker, int damage, int attackType, int direction, int hitEffect) {
        super.takeHit(attacker, damage, attackType, direction, hitEffect);
        this.hitPending = true;
    }

    /**
     * Runs the head step and removes it, or asks decide for a new plan when the queue is empty.
     * After step A is taken from [A, B, C], the arraycopy leaves [B, C] at indexes 0 and 1 with
     * queueSize 2.
     */
    private void runNext() {
        if (this.queueSize > 0) {
            this.executeAction(this.queueActions[0], this.queueParams[0]);
            --this.queueSize;
            if (this.queueSize > 0) {
                System.arraycopy(this.queueActions, 1, this.queueActions, 0, this.queueSize);
                System.arraycopy(this.queueParams, 1, this.queueParams, 0, this.queueSize);
            }
        } else {
            this.planNext();
        }
    }

    // True when an edge of one of the target's boxes lies between the two offsets in front of this enemy
    private boolean isBlocked(int minOffset, int maxOffset, Actor target) {
        // Exits with false when the target's frame has no boxes, the target has no health, or the
        // rows are at least getHitRange(animIndex) apart, using this enemy's current animation.
        if (!target.currentFrame.hasPolygons || target.health <= 0 || Math.abs(target.posY - this.posY) >= this.getHitRange(this.animIndex)) {
            return false;
        }
        // Offsets count along this enemy's facing: at posX 100 facing -1, offsets 0 and 30 give
        // 100 and 70, swapped below into the window 70 to 100.
        int myMin = this.posX + minOffset * this.facing;
        int myMax = this.posX + maxOffset * this.facing;
        if (myMin > myMax) {
            int tmp = myMin;
            myMin = myMax;
            myMax = tmp;
        }
        for (int i = 0; i < target.currentFrame.polyCount; ++i) {
            // Box i spans polyXs to polyYs from the target's x, and both ends are mirrored and
            // swapped when the target's facing is not 1.
            int blockMin = target.posX + (target.facing == 1 ? (int)target.currentFrame.polyXs[i] : -target.currentFrame.polyYs[i]);
            int blockMax = target.posX + (target.facing == 1 ? (int)target.currentFrame.polyYs[i] : -target.currentFrame.polyXs[i]);
            // The tests are strict, so with the window 70 to 100 an edge at 85 counts and one at
            // 100 does not. A box that covers the whole window with both edges outside it also
            // does not count.
            if (blockMin > myMin && blockMin < myMax || blockMax > myMin && blockMax < myMax) {
                return true;
            }
        }
        return false;
    }

    /**
     * Called once per tick from chooseNext while no attack is pending, and only sets
     * moveDirection; the position itself changes here only by snapping.
     */
    private void moveToTarget() {
        // The wait cap is checked before distance. With waitTicks 1 (step 41), the first call
        // lowers it to 0 and the second to -1, which sets arrived.
        if (this.waitTicks > -1 && --this.waitTicks <= -1) {
            this.arrived = true;
            return;
        }
        // Within one step of the target on an axis, the enemy is placed on it so it lands exactly
        // there instead of stepping past.
        if (this.posX == this.targetX2 || Math.abs(this.posX - this.targetX2) <= this.moveStepX) {
            this.posX = this.targetX2;
        }
        if (this.posY == this.targetY || Math.abs(this.posY - this.targetY) <= this.moveStepY) {
            this.posY = this.targetY;
        }
        if (this.posX == this.targetX2 && this.posY == this.targetY) {
            this.arrived = true;
            return;
        }
        // Moves one axis at a time, y before x. From (100, 50) toward (160, 80), direction is 4
        // until y is within moveStepY of 80 and snapped, then 3 until x arrives.
        this.moveDirection = 0;
        if (this.posY < this.targetY) {
            this.moveDirection = 4;
        } else if (this.posY > this.targetY) {
            this.moveDirection = 2;
        } else if (this.posX < this.targetX2) {
            this.moveDirection = 3;
        } else if (this.posX > this.targetX2) {
            this.moveDirection = 1;
        }
    }

    /**
     * Called on a template enemy. It reuses the most recently pooled instance or makes a new one,
     * then copies the template's animator state, type, boss flag and maxRage into it. The pool
     * is static and shared by all enemies, and onIdle refills it.
     */
    final Enemy obtain() {
        Enemy enemy;
        // Taking the last index and removing it before use keeps the same instance from being
        // handed out twice.
        int poolSize = pool.size();
        if (poolSize == 0) {
            enemy = new Enemy();
        } else {
            enemy = (Enemy)pool.elementAt(poolSize - 1);
            pool.removeElementAt(poolSize - 1);
        }
        // Type is copied rather than set through setType, so no assets load here; boss and maxRage
        // are copied because setType is what sets them.
        this.copyResourcesTo(enemy);
        enemy.type = this.type;
        enemy.boss = this.boss;
        enemy.maxRage = this.maxRage;
        return enemy;
    }

    /**
     * Reward by stage row: rows 0 to 10 give 10 × (row + 1), some rows give more for one or two
     * types (120 for type 7 on row 2), and rows 11 to 14 have their own values. Any other row
     * gives 0, so the kill grants no experience.
     */
    private int killReward() {
        switch (StageLoader.instance.rowIndex) {
            case 0: {
                return 10;
            }
            case 1: {
                return 20;
            }
            case 2: {
                return this.type == 7 ? 120 : 30;
            }
            case 3: {
                return 40;
            }
            case 4: {
                return 50;
            }
            case 5: {
                return this.type == 8 ? 240 : 60;
            }
            case 6: {
                return 70;
            }
            case 7: {
                return 80;
            }
            case 8: {
                return this.type == 9 ? 360 : 90;
            }
            case 9: {
                return 100;
            }
            case 10: {
                return this.type == 6 ? 220 : 110;
            }
            case 11: {
                if (this.type == 6) {
                    return 240;
                }
                if (this.type == 10) {
                    return 240;
                }
                return 110;
            }
            case 12: {
                if (this.type == 7) {
                    return 910;
                }
                if (this.type == 8) {
                    return 910;
                }
                return 390;
            }
            case 13: {
                if (this.type == 9) {
                    return 1170;
                }
                if (this.type == 10) {
                    return 1170;
                }
                return 420;
            }
            case 14: {
                if (this.type == 11) {
                    return 3600;
                }
                return 450;
            }
        }
        return 0;
    }

    /**
     * pendingAction and currentAction use -1 for none. planNext runs after the queue is cleared so
     * the enemy starts with a step. A boss becomes the battle's boss, whose health bar shows.
     */
    public final void reset() {
        super.reset();
        this.actionParam = 0;
        this.actionTimer = 0;
        this.pendingAction = -1;
        this.currentAction = -1;
        this.queueSize = 0;
        this.arrived = false;
        this.busy = false;
        // busy is false and currentAction is -1 at this point, so an attack chosen by this first
        // decide pass still has to pass the range check in isBlocked.
        this.planNext();
        if (this.boss) {
            BattleScreen.instance.setBoss(this);
        }
    }

    /**
     * Types 7 to 11 are bosses and get maxRage 15, and every other type clears boss. If asset
     * loading throws, type has already changed.
     */
    final void setType(int enemyType) throws Exception {
        this.type = enemyType;
        this.boss = false;
        // Each case sets the name id, then loads the images and then the frame data; a type
        // outside 0 to 11 only sets type and clears boss.
        switch (this.type) {
            case 0: {
                this.nameId = ResourceIds.passThrough(158);
                this.loadImages("sprite/en1", 6, 1);
                this.loadFrames("/sprite/en1_ant.cif");
                break;
            }
            case 1: {
                this.nameId = ResourceIds.passThrough(159);
                this.loadImages("sprite/en2", 9, 2);
                this.loadFrames("/sprite/en2_HellHound.cif");
                break;
            }
            case 2: {
                this.nameId = ResourceIds.passThrough(160);
                this.loadImages("sprite/en4", 6, 3);
                this.loadFrames("/sprite/en4_Probe.cif");
                break;
            }
            case 3: {
                this.nameId = ResourceIds.passThrough(161);
                this.loadImages("sprite/en5", 8, 3);
                this.loadFrames("/sprite/en5_Infinite.cif");
                break;
            }
            case 4: {
                this.nameId = ResourceIds.passThrough(162);
                this.loadImages("sprite/en6", 9, 3);
                this.loadFrames("/sprite/en6_trooper.cif");
                break;
            }
            case 5: {
                this.nameId = ResourceIds.passThrough(164);
                this.loadImages("sprite/en8", 11, 6);
                this.loadFrames("/sprite/en8_Sentinel.cif");
                break;
            }
            case 6: {
                this.nameId = ResourceIds.passThrough(165);
                this.loadImages("sprite/en9", 10, 2);
                this.loadFrames("/sprite/en9_demon.cif");
                break;
            }
            case 7: {
                this.boss = true;
                this.nameId = ResourceIds.passThrough(166);
                this.loadImages("sprite/bs_1", 12, 4);
                this.loadFrames("/sprite/bs_1.cif");
                break;
            }
            case 8: {
                this.boss = true;
                this.nameId = ResourceIds.passThrough(167);
                this.loadImages("sprite/bs_2", 11, 10);
                this.loadFrames("/sprite/bs_2.cif");
                break;
            }
            case 9: {
                this.boss = true;
                this.nameId = ResourceIds.passThrough(168);
                this.loadImages("sprite/bs_3", 11, 7);
                this.loadFrames("/sprite/bs_3.cif");
                break;
            }
            case 10: {
                this.boss = true;
                this.nameId = ResourceIds.passThrough(169);
                this.loadImages("sprite/bs_4", 10, 11);
                this.loadFrames("/sprite/bs_4.cif");
                break;
            }
            case 11: {
                this.boss = true;
                this.nameId = ResourceIds.passThrough(170);
                this.loadImages("sprite/bs_5", 10, 25);
                this.loadFrames("/sprite/bs_5.cif");
                break;
            }
        }
        // maxRage is written only for bosses, so a non-boss keeps whatever value it had before.
        if (this.boss) {
            this.maxRage = 15;
        }
    }

    /**
     * Handles death first, then uses the end of an animation as the moment the enemy replans or
     * moves to its next queued step.
     */
    public final void onAnimEnd(int animId) {
        if (this.health <= 0) {
            this.regenerating = false;
            // Combo tiers are tried from highest down, and a failed roll falls to the next lower
            // tier. At combo 8, spawn id 8 gets rolls of 20, 15, 10 and 5 before the randomInt(10)
            // < 5 chance of spawn id 7.
            if (GameState.combo >= 8 && Actor.rollChance(20)) {
                BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(8, this.posX, this.posY, -1));
            } else if (GameState.combo >= 6 && Actor.rollChance(15)) {
                BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(8, this.posX, this.posY, -1));
            } else if (GameState.combo >= 4 && Actor.rollChance(10)) {
                BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(8, this.posX, this.posY, -1));
            } else if (GameState.combo >= 2 && Actor.rollChance(5)) {
                BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(8, this.posX, this.posY, -1));
            } else if (BattleScreen.randomInt(10) < 5) {
                BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(7, this.posX, this.posY, -1));
            }
            // A killReward of 120 gives 1200 to the player and 300 to the other player.
            int xp = this.killReward() * 10;
            BattleScreen.instance.player.addExperience(xp);
            BattleScreen.instance.getOtherPlayer().addExperience(xp / 4);
            // A boss death calls stepPlayer. A regular enemy that dies while a boss is present is
            // reset and placed 25 past maxX on a random row from minY up to maxY, so it comes back
            // during the boss fight.
            if (this.boss) {
                BattleScreen.instance.stepPlayer();
            } else if (BattleScreen.instance.boss != null) {
                this.reset();
                this.placeAt(SpriteAnimator.maxX + 25, BattleScreen.randomInt(SpriteAnimator.maxY - SpriteAnimator.minY) + SpriteAnimator.minY);
            }
        }
        super.onAnimEnd(animId);
        // The planning below runs only while regenerating is true after Actor's onAnimEnd; the
        // death branch clears it first.
        if (!this.regenerating) {
            return;
        }
        try {
            // The attack that just ended gets a fresh decision at once, and the old queue is
            // dropped.
            if (this.busy) {
                this.busy = false;
                this.planNext();
                return;
            }
            // Otherwise the queue moves forward only after moveToTarget has set arrived, so steps
            // change only when an animation ends.
            if (!this.arrived) {
                return;
            }
            this.arrived = false;
            this.runNext();
        } finally {
            // The finally block turns the enemy toward the player after each replan or step: 1
            // when it is left of the player, -1 otherwise. The !regenerating return above comes
            // before the try and skips it.
            this.facing = this.posX < BattleScreen.instance.player.posX ? 1 : -1;
        }
    }

    /**
     * While an attack waits, the timer counts down only in the standing or default animation. With
     * nothing pending, chooseNext moves the enemy or switches to an evasive plan, and think may
     * record a new attack.
     */
    public final void applyMotion() {
        super.applyMotion();
        if (!Actor.updating) {
            return;
        }
        if (this.pendingAction != -1) {
            // Step 34 is left moving while its attack waits; every other step stops so the attack
            // plays in place.
            if (this.currentAction != 34) {
                this.moveDirection = 0;
            }
            if (this.animIndex == this.stateStand || this.animIndex == this.defaultAnim) {
                if (this.actionTimer > -1 && --this.actionTimer == -1) {
                    this.setAnim(this.pendingAction);
                    this.pendingAction = -1;
                    // busy stays set until onAnimEnd, which then clears it and calls planNext.
                    this.busy = true;
                }
            }
        } else {
            this.chooseNext();
            this.think();
        }
    }

    /**
     * Runs the evasion checks before moving. The plan tests keep plan 13 or 12 from being
     * restarted every tick while its trigger lasts, and plan 12 can still replace 13 when the
     * enemy leaves the view.
     */
    private void chooseNext() {
        if (this.plan != 13) {
            SpriteAnimator player = BattleScreen.instance.player;
            if (player.animIndex == 3 || player.animIndex == 4) {
                this.queueSize = 0;
                this.queuePlan(13);
                // runNext starts the first evasive step at once rather than waiting for an
                // animation to end.
                this.runNext();
                return;
            }
        }
        if (this.isOutsideView() && this.plan != 12) {
            this.queueSize = 0;
            this.queuePlan(12);
            this.runNext();
            return;
        }
        this.moveToTarget();
    }

    final void onIdle() {
        pool.addElement(this);
        // The enemy is pooled first. If it is the battle's boss, the boss is cleared and
        // maxHealth * 10 is added to the score.
        if (this.boss && BattleScreen.instance.boss == this) {
            BattleScreen.instance.setBoss(null);
            // scoreChanged and updateStatTexts mark the new total for display; a boss with
            // maxHealth 2000 adds 20000.
            GameState.score += this.maxHealth * 10;
            BattleScreen.instance.scoreChanged = true;
            BattleScreen.updateStatTexts();
        }
    }

    /**
     * Starts one queued step. It sets currentAction and actionParam, removes the wait cap and
     * resets the target to the current spot, then each case moves the target, sets a wait or
     * jumps.
     */
    private void executeAction(int actionId, int param) {
        this.actionParam = param;
        this.waitTicks = -1;
        this.currentAction = actionId;
        SpriteAnimator player = BattleScreen.instance.player;
        this.targetX2 = this.posX;
        this.targetY = this.posY;
        // Any id without a case leaves the target at the current spot with no cap, so moveToTarget
        // reports arrival on its first call.
        switch (this.currentAction) {
            // Steps 1 to 4 aim 200 along y or x, clamped to the arena, and end after param + 1
            // calls at most; step 5 only waits.
            case 1: {
                this.setTargetY(this.posY - 200);
                this.waitTicks = this.actionParam;
                break;
            }
            case 2: {
                this.setTargetY(this.posY + 200);
                this.waitTicks = this.actionParam;
                break;
            }
            case 3: {
                this.setTargetX(this.posX - 200);
                this.waitTicks = this.actionParam;
                break;
            }
            case 4: {
                this.setTargetX(this.posX + 200);
                this.waitTicks = this.actionParam;
                break;
            }
            case 5: {
                this.waitTicks = this.actionParam;
                break;
            }
            // Steps 11 to 14 place x from the player's facing: minPos ahead, that plus 15, maxPos
            // ahead, and minPos behind.
            case 11: {
                this.setTargetX(player.posX + player.facing * this.minPos);
                break;
            }
            case 12: {
                // The 15 is added after the multiply by facing, so it always moves toward greater
                // x: a player at 100 facing -1 with minPos 30 gives 85.
                this.setTargetX(player.posX + (player.facing * this.minPos + 15));
                break;
            }
            case 13: {
                this.setTargetX(player.posX + player.facing * this.maxPos);
                break;
            }
            case 14: {
                this.setTargetX(player.posX + -1 * player.facing * this.minPos);
                break;
            }
            // Step 21 is 70 ahead of the player, step 22 is 200 behind with a wait cap, and step
            // 23 is panelMid offset by cameraX, also with a cap.
            case 21: {
                this.setTargetX(player.posX + player.facing * 70);
                break;
            }
            case 22: {
                this.setTargetX(player.posX + -1 * player.facing * 200);
                this.waitTicks = this.actionParam;
                break;
            }
            case 23: {
                this.setTargetX(ScreenPainter.panelMid + BattleScreen.instance.cameraX);
                this.waitTicks = this.actionParam;
                break;
            }
            // Step 31 matches the player's row, and steps 32 and 33 stand 16 + param past it on
            // either side, so a param of 0 to 10 gives 16 to 26.
            case 31: {
                this.setTargetY(player.posY);
                break;
            }
            case 32: {
                this.setTargetY(player.posY + 16 + this.actionParam);
                break;
            }
            case 33: {
                this.setTargetY(player.posY - 16 - this.actionParam);
                break;
            }
            // Step 34 crosses the player's row to a point 100 beyond it on the far side. Param 4
            // doubles to 8, which becomes both the attack lock-in timer and the wait cap (9
            // calls).
            case 34: {
                this.actionParam *= 2;
                this.actionTimer = this.actionParam;
                this.waitTicks = this.actionParam;
                this.setTargetY(this.posY > player.posY ? player.posY - 100 : player.posY + 100);
                break;
            }
            // Step 41 ends after two moveToTarget calls with actionTimer 0, so any attack picked
            // meanwhile locks in at once; step 42 holds for param.
            case 41: {
                this.actionTimer = 0;
                this.waitTicks = 1;
                break;
            }
            case 42: {
                this.actionTimer = this.actionParam;
                this.waitTicks = this.actionParam;
                break;
            }
            // Step 51 plays animation 9 in place. Steps 52 to 57 play animation 10 and place the
            // enemy 35, 75 or 90 to the greater-x or smaller-x side of the player, with param
            // added to y. All of them set arrived so the next animation end moves on.
            case 51: {
                this.setAnim(9);
                this.arrived = true;
                break;
            }
            case 52: {
                this.setAnim(10);
                this.placeAt(player.posX + 35, player.posY + this.actionParam);
                this.arrived = true;
                break;
            }
            case 53: {
                this.setAnim(10);
                this.placeAt(player.posX - 35, player.posY + this.actionParam);
                this.arrived = true;
                break;
            }
            case 54: {
                this.setAnim(10);
                this.placeAt(player.posX + 75, player.posY + this.actionParam);
                this.arrived = true;
                break;
            }
            case 55: {
                this.setAnim(10);
                this.placeAt(player.posX - 75, player.posY + this.actionParam);
                this.arrived = true;
                break;
            }
            case 56: {
                this.setAnim(10);
                this.placeAt(player.posX + 90, player.posY + this.actionParam);
                this.arrived = true;
                break;
            }
            case 57: {
                this.setAnim(10);
                this.placeAt(player.posX - 90, player.posY + this.actionParam);
                this.arrived = true;
            }
        }
    }

    /**
     * Type 11 ignores requests for animations 3 and 4 and keeps its current animation; every other
     * call goes to Actor.
     */
    public final void setAnim(int animId) {
        if (this.type == 11 && (animId == 3 || animId == 4)) {
            return;
        }
        super.setAnim(animId);
    }

    /**
     * Clamps x to 10 inside the horizontal bounds; if minX + 10 is above maxX - 10, the upper
     * bound wins because it is applied last.
     */
    private void setTargetX(int x) {
        this.targetX2 = x;
        if (this.targetX2 < SpriteAnimator.minX + 10) {
            this.targetX2 = SpriteAnimator.minX + 10;
        }
        if (this.targetX2 > SpriteAnimator.maxX - 10) {
            this.targetX2 = SpriteAnimator.maxX - 10;
        }
    }

    /**
     * Clamps y to minY through maxY, with no margin.
     */
    private void setTargetY(int y) {
        this.targetY = y;
        if (this.targetY < SpriteAnimator.minY) {
            this.targetY = SpriteAnimator.minY;
        }
        if (this.targetY > SpriteAnimator.maxY) {
            this.targetY = SpriteAnimator.maxY;
        }
    }

    /**
     * Replaces the queue with the steps of planId and records the id in plan. Ids with no case,
     * such as 2, take the default of approaching (11) and then matching the row (31), and plans 10
     * and 11 queue the same single step.
     */
    private void queuePlan(int planId) {
        this.queueSize = 0;
        this.plan = planId;
        switch (this.plan) {
            case 0: {
                // One of steps 1 to 4, a 200 move along y or x chosen by randomInt(4) + 1, with a
                // 5 to 7 call cap.
                this.enqueueTimed(BattleScreen.randomInt(4) + 1, 5, 7);
                break;
            }
            case 1: {
                this.enqueue(31);
                this.enqueue(11);
                break;
            }
            case 3: {
                this.enqueue(31);
                this.enqueue(12);
                this.enqueueTimed(5, 5, 12);
                break;
            }
            case 4: {
                // randomInt(100) > 50 picks step 32 (greater y), else step 33 (smaller y), each
                // with an extra offset of 0 to 5.
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(32, 0, 5);
                } else {
                    this.enqueueTimed(33, 0, 5);
                }
                this.enqueue(14);
                this.enqueue(31);
                break;
            }
            // Approach first, then drift 200 along y for at most 6 to 16 calls.
            case 5: {
                this.enqueue(11);
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(1, 5, 15);
                    break;
                }
                this.enqueueTimed(2, 5, 15);
                break;
            }
            case 6: {
                this.enqueue(31);
                break;
            }
            case 7: {
                this.enqueue(31);
                this.enqueue(21);
                break;
            }
            case 8: {
                this.enqueue(13);
                this.enqueue(31);
                break;
            }
            case 9: {
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(32, 0, 10);
                } else {
                    this.enqueueTimed(33, 0, 10);
                }
                this.enqueue(22);
                break;
            }
            case 10: {
                this.enqueue(41);
                break;
            }
            case 11: {
                this.enqueue(41);
                break;
            }
            case 12: {
                // Leaves the player's row, then heads for the middle of the view with a 6 to 12
                // tick cap.
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(32, 0, 10);
                } else {
                    this.enqueueTimed(33, 0, 10);
                }
                this.enqueueTimed(23, 6, 12);
                break;
            }
            // Evasion: a vertical move, or a short retreat, then a retreat 200 behind the player
            // capped at 3 to 7 ticks. The second roll runs only when the first is 33 or less.
            case 13: {
                if (BattleScreen.randomInt(100) > 33) {
                    this.enqueueTimed(1, 2, 6);
                } else if (BattleScreen.randomInt(100) > 33) {
                    this.enqueueTimed(2, 2, 6);
                } else {
                    this.enqueueTimed(22, 0, 5);
                }
                this.enqueueTimed(22, 3, 7);
                break;
            }
            // Teleport plans play animation 9 and reappear beside the player at 35 (14), 75 (15)
            // or 90 (16) on a random side, with a y offset of -5 to 5. They end with step 41 so an
            // attack can lock in.
            case 14: {
                this.enqueue(51);
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(52, -5, 5);
                } else {
                    this.enqueueTimed(53, -5, 5);
                }
                this.enqueue(41);
                break;
            }
            case 15: {
                this.enqueue(51);
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(54, -5, 5);
                } else {
                    this.enqueueTimed(55, -5, 5);
                }
                this.enqueue(41);
                break;
            }
            case 16: {
                this.enqueue(51);
                if (BattleScreen.randomInt(100) > 50) {
                    this.enqueueTimed(56, -5, 5);
                } else {
                    this.enqueueTimed(57, -5, 5);
                }
                this.enqueue(41);
                break;
            }
            // Four crossing runs of step 34 (both bounds 4), each capped at 9 calls, then step 42
            // with param 0, which ends on its first call and lets an attack lock in at once.
            case 17: {
                this.enqueueTimed(34, 4, 4);
                this.enqueueTimed(34, 4, 4);
                this.enqueueTimed(34, 4, 4);
                this.enqueueTimed(34, 4, 4);
                this.enqueue(42);
                break;
            }
            default: {
                this.enqueue(11);
                this.enqueue(31);
            }
        }
    }

    /**
     * Queues plan on a successful rollChance(chance), otherwise plan 2, which queuePlan handles
     * with its default steps.
     */
    private void chooseOrFallback(int chance, int plan) {
        if (Actor.rollChance(chance)) {
            this.queuePlan(plan);
        } else {
            this.queuePlan(2);
        }
    }

    /**
     * Both outcomes are given here, unlike chooseOrFallback, which always falls back to plan 2.
     */
    private void chooseBranch(int chance, int onSuccess, int onFail) {
        if (Actor.rollChance(chance)) {
            this.queuePlan(onSuccess);
        } else {
            this.queuePlan(onFail);
        }
    }

    /**
     * Queues plans, not actions. The second roll runs only after the first fails, so if
     * rollChance(p) succeeds p times in 100, (40, 40) gives 40, 24 and 36 in 100.
     */
    private void chooseAction(int chance1, int chance2, int action1, int action2, int fallback) {
        if (Actor.rollChance(chance1)) {
            this.queuePlan(action1);
        } else if (Actor.rollChance(chance2)) {
            this.queuePlan(action2);
        } else {
            this.queuePlan(fallback);
        }
    }

    /**
     * Lets decide pick a plan and maybe an attack, then starts the first step at once. When decide
     * queues nothing, for example type 1 with defense other than 1 after a hit and a failed 50
     * roll, the enemy falls back to step 11 with param 0.
     */
    private void planNext() {
        this.queueSize = 0;
        this.decide(true);
        if (this.queueSize > 0) {
            this.executeAction(this.queueActions[0], this.queueParams[0]);
            --this.queueSize;
            if (this.queueSize > 0) {
                System.arraycopy(this.queueActions, 1, this.queueActions, 0, this.queueSize);
                System.arraycopy(this.queueParams, 1, this.queueParams, 0, this.queueSize);
            }
        } else {
            this.executeAction(11, 0);
        }
    }
}
