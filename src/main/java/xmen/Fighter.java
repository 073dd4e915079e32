/*
 * Defines a playable fighter (type 2) with skill tables set in its constructor. applySkill turns a
 * key from handleKey into an animation change based on the queued animation. Learned skill levels
 * (>= 0) decide which moves, drifting and the full-screen attack are available, and onLevelUp
 * unlocks skills as levels allow. Animation 8 is a held stance: onAnimEnd returns to it after each
 * of its moves, and moveBy lets it drift vertically.
 */
package xmen;

final class Fighter
  extends LeveledActor
{
  public static final int[] groupA = { 18, 19, 20, 21 };
  public static final int[] groupB = { 12, 13, 14 };
  public static final int[] groupC = { 30, 31, 32, 33 };
  public static final int[] groupD = { 26, 27, 28, 29 };
  public static final int[] groupE = { 15, 16, 17 };
  public static final int[] groupF = { 22, 23, 24, 25 };
  
  Fighter()
  {
    this.type = 2;
    this.nameId = ResourceIds.passThrough(3);
    
    this.prefix = "CHARACTER3";
    
    this.levelCaps = new int[] { ResourceIds.passThrough(252), ResourceIds.passThrough(253), ResourceIds.passThrough(254), ResourceIds.passThrough(255), ResourceIds.passThrough(256), ResourceIds.passThrough(257), ResourceIds.passThrough(258), ResourceIds.passThrough(259) };
    
    this.skillMax = new int[] { ResourceIds.passThrough(109), ResourceIds.passThrough(110), ResourceIds.passThrough(111), ResourceIds.passThrough(112), ResourceIds.passThrough(113), ResourceIds.passThrough(114), ResourceIds.passThrough(115), ResourceIds.passThrough(116) };
    
    int[] labelIds = new int[] { ResourceIds.passThrough(117), ResourceIds.passThrough(118), ResourceIds.passThrough(119), ResourceIds.passThrough(120), ResourceIds.passThrough(121), ResourceIds.passThrough(122), ResourceIds.passThrough(123), ResourceIds.passThrough(124) };
    
    this.skillCosts = new int[][] { { 2 }, { 1, 1, 1, 1 }, { 2 }, { 1, 1, 1 }, { 1, 1, 1 }, { 2 }, { 1, 1, 2, 2 }, { 2 } };
    
    // A level of -1 means not learned; the code tests >= 0 for "learned". Only skills 1 and 6
    // start learned.
    this.skillLevels = new byte[] { -1, 0, -1, -1, -1, -1, 0, -1 };
  }
  
  final void onLevelUp()
  {
    // Skill 5 is always unlocked. Skill 6 needs skill 2 learned, and skill 7 needs skill 1 at
    // level 2 or higher.
    this.skillLocked[5] = false;
    if (this.skillLevels[2] >= 0) {
      this.skillLocked[6] = false;
    }
    if (this.skillLevels[1] >= 2) {
      this.skillLocked[7] = false;
    }
  }
  
  public final int getHitRange(int anim)
  {
    int i = super.getHitRange(anim);
    // Every group except groupC reaches 4 units further.
    if ((contains(groupB, anim)) || (contains(groupE, anim)) || (contains(groupA, anim)) || (contains(groupF, anim)) || (contains(groupD, anim))) {
      i += 4;
    }
    return i;
  }
  
  final void applySkill(int key)
  {
    int j;
    if ((j = handleKey(key)) == -1) {
      return;
    }
    int i;
    // The key values equal the MIDP KEY_NUM codes: 50 for 2, 52 to 56 for 4 to 8.
    switch (i = getQueuedAnim()) {
    case 8: 
      switch (j) {
      // Pressing 55 again leaves the stance entered from standing.
      case 55: 
        setAnim(this.defaultAnim);
        break;
      case 52: 
      case 54: 
        // True when the key points the way the fighter faces (right when facing is 1, left when
        // -1). Forward picks groupD and backward picks groupA.
        if (((this.facing == 1) && (j == 54)) || ((this.facing == -1) && (j == 52))) {
          applyBodyLevel(groupD, 6);
        } else {
          applyBodyLevel(groupA, 6);
        }
        break;
      case 53: 
        applyStrikeLevel(groupF, 6);
      }
      
      break;
    case 10: 
      switch (j) {
      case 53: 
        // 53 has no case in the state 11 switch below, so after falling through it only queues the
        // next hit.
        queueAnim(11);
        break;
      }
      // falls through: state 10 also takes the strike keys of state 11
    case 11: 
      switch (j) {
      case 56: 
        applyStrikeLevel(groupC, 1);
        break;
      case 52: 
      case 54: 
        if (((this.facing == 1) && (j == 54)) || ((this.facing == -1) && (j == 52))) {
          applyStrikeLevel(groupE, 4);
        } else {
          applyStrikeLevel(groupB, 3);
        }
        break;
      }
      
      break;
    default: 
      // From animation 6, key 53 plays animation 7 only once skill 0 is learned.
      if (6 == i) {
        switch (j) {
        case 53: 
          if (this.skillLevels[0] >= 0) {
            setAnim(7);
          }
          break;
        }
      } else if ((i == this.stateStand) || (i == this.defaultAnim)) {
        switch (j) {
        case 53: 
          setAnim(10);
          break;
        case 55: 
          // The stance (animation 8) is open only once skill 2 is learned.
          if (this.skillLevels[2] >= 0) {
            setAnim(8);
          }
          break;
        }
      }
      break;
    }
  }
  
  final void setAttacking(boolean loadExtra) throws Exception
  {
    // Images are loaded before the frame data that refers to them; loadExtra adds 22 to the count.
    loadImages("sprite/st", 18, loadExtra ? 22 : 0);
    loadFrames("/sprite/st.cif");
  }
  
  public final void onAnimEnd(int anim)
  {
    super.onAnimEnd(anim);
    // These are animation 8 and the group entries that state 8 starts with argument 6. Ending any
    // of them goes back to 8, so the stance lasts until key 55 is pressed.
    if ((anim == 8) || (anim == lookupLevelValue(groupD, 6)) || (anim == lookupLevelValue(groupA, 6)) || (anim == lookupLevelValue(groupF, 6))) {
      setAnim(8);
    }
  }
  
  public final void moveBy(int facing, int dy, int collisionFlags)
  {
    // While in animation 8 the fighter also drifts up or down.
    if ((Actor.updating) && (this.animIndex == 8)) {
      // moveDirection is set in handleKey (2 for up, 4 for down). The vertical step is applied
      // before the normal horizontal move.
      switch (this.moveDirection) {
      case 2: 
        this.posY -= this.moveStepY;
        break;
      case 4: 
        this.posY += this.moveStepY;
        break;
      }
    }
    super.moveBy(facing, dy, collisionFlags);
  }
  
  final void playDeath()
  {
    // Animation 9, the full-screen attack run in applyMotion, plays only once skill 7 is learned.
    if (this.skillLevels[7] >= 0) {
      setAnim(9);
    }
  }
  
  public final int handleKey(int keyCode)
  {
    int j = super.handleKey(keyCode);
    // Direction changes only with skill 5 learned and in the stance. It is never cleared here, so
    // the last choice stays.
    if ((this.skillLevels[5] >= 0) && (this.animIndex == 8)) {
      if (j == 50) {
        this.moveDirection = 2;
      } else if (j == 56) {
        this.moveDirection = 4;
      }
    }
    return j;
  }
  
  public final void applyMotion()
  {
    super.applyMotion();
    if ((Actor.updating) && (this.animIndex == 9)) {
      // Spawn effects at random spots on screen on frames 4, 6 and 8.
      if ((this.frameIndex == 4) || (this.frameIndex == 6) || (this.frameIndex == 8)) {
        for (int i = 0; i < 4; i++) {
          // Four effects on each of frames 4, 6 and 8 make 12. x falls within the 176-pixel view
          // from cameraX, and y falls between minY and maxY.
          BattleScreen.instance.addObject(BattleScreen.instance.effectPrototype.spawn(0, BattleScreen.instance.cameraX + BattleScreen.randomInt(176), SpriteAnimator.minY + BattleScreen.randomInt(SpriteAnimator.maxY - SpriteAnimator.minY), 2));
        }
      }
      if (this.currentFrame.hasShorts) {
        // Frames that carry hit data strike every target within the visible 176-pixel span.
        strikeInRange(BattleScreen.instance.cameraX, 176);
      }
    }
  }
}
