/*
 * Defines a playable ranger (type 3) with a companion pet effect object. setAttacking loads its
 * sprites and obtains the pet once, and ending animation 8 resets the pet. While pet.regenerating
 * is true, the pet replaces the shadow, adds power, and can be released with key 55 (when skill 6
 * is learned) into animation 23, which shakes the screen and strikes everything in view.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class Ranger
  extends LeveledActor
{
  EffectObject pet;
  
  public static final int[] groupA = { 16, 17, 18 };
  public static final int[] groupB = { 19, 20, 21 };
  public static final int[] groupC = { 13, 14, 15 };
  
  Ranger()
  {
    this.type = 3;
    this.nameId = ResourceIds.passThrough(4);
    this.prefix = "CHARACTER5";
    this.skillCosts = new int[][] { { 1, 1, 1 }, { 2 }, { 1, 1, 1 }, { 1, 1, 1 }, { 1, 1, 1 }, { 2 }, { 2 }, { 2, 2 } };
    
    this.skillMax = new int[] { ResourceIds.passThrough(126), ResourceIds.passThrough(127), ResourceIds.passThrough(128), ResourceIds.passThrough(129), ResourceIds.passThrough(130), ResourceIds.passThrough(131), ResourceIds.passThrough(132), ResourceIds.passThrough(133) };
    
    int[] labelIds = new int[] { ResourceIds.passThrough(134), ResourceIds.passThrough(135), ResourceIds.passThrough(136), ResourceIds.passThrough(137), ResourceIds.passThrough(138), ResourceIds.passThrough(139), ResourceIds.passThrough(140), ResourceIds.passThrough(141) };
    
    this.levelCaps = new int[] { ResourceIds.passThrough(268), ResourceIds.passThrough(269), ResourceIds.passThrough(270), ResourceIds.passThrough(271), ResourceIds.passThrough(272), ResourceIds.passThrough(273), ResourceIds.passThrough(274), ResourceIds.passThrough(275) };
  }
  
  final void playHurt()
  {
    // Animation 22 replaces 6 once skill 5 is learned; applySkill treats 22 and 6 the same.
    if (this.skillLevels[5] >= 0) {
      setAnim(22);
    } else {
      setAnim(6);
    }
  }
  
  // While the pet is active it is drawn at the ranger's position instead.
  public final void drawShadow(Graphics g, int xOffset)
  {
    // pet is null until setAttacking runs, so that call must come first.
    if (this.pet.regenerating)
    {
      // The pet is reset and moved to the ranger on every draw, with height 0 so it sits on the
      // ground.
      this.pet.reset();
      this.pet.posX = this.posX;
      this.pet.posY = this.posY;
      this.pet.height = 0;
      this.pet.paint(g);
      // The pet's animation advances only while it is being drawn here, and not while paused.
      if (!BattleScreen.instance.paused)
        this.pet.updateAnim();
    }
    else
    {
      super.drawShadow(g, xOffset);
    }
  }
  
  final void onLevelUp()
  {
    // Skill 5 needs defense of at least 3. Skill 6 needs skill 0 at level 2 or higher, and skill 7
    // needs skills 2, 3 and 4 all learned.
    if (this.defense >= 3) {
      this.skillLocked[5] = false;
    }
    if (this.skillLevels[0] >= 2) {
      this.skillLocked[6] = false;
    }
    if ((this.skillLevels[2] >= 0) && (this.skillLevels[3] >= 0) && (this.skillLevels[4] >= 0)) {
      this.skillLocked[7] = false;
    }
  }
  
  final int getPower() {
    if (this.pet.regenerating) {
      // The bonus grows by 2 per level: -1 gives +2, 0 gives +4, up to +8 at level 2. Any higher
      // level falls back to super.getPower().
      switch (this.skillLevels[0]) {
      case -1: 
        return this.power + 2;
      case 0: 
        return this.power + 4;
      case 1: 
        return this.power + 6;
      case 2: 
        return this.power + 8;
      }
    }
    return super.getPower();
  }
  
  final void applySkill(int key)
  {
    int j;
    if ((j = handleKey(key)) == -1) {
      return;
    }
    // Checked before the state switch, so key 55 releases the pet from any animation.
    if ((this.skillLevels[6] >= 0) && (j == 55) && (this.pet.regenerating)) {
      queueAnim(23);
      this.pet.regenerating = false;
      return;
    }
    int i;
    switch (i = getQueuedAnim()) {
    case 10: 
      switch (j) {
      case 53: 
        // In state 10, 53 queues 11. After the fall-through, the 53 case below checks i == 11,
        // which is false, so it adds nothing.
        queueAnim(11);
        break;
      }
      // falls through: state 10 also takes the strike keys of states 11 and 12
    case 12: 
    case 11: 
      switch (j) {
      case 52: 
      case 54: 
        // Only the key pointing the way the ranger faces starts groupA; the backward key does
        // nothing here.
        if (((this.facing == 1) && (j == 54)) || ((this.facing == -1) && (j == 52))) {
          applyStrikeLevel(groupA, 3);
        }
        break;
      case 56: 
        applyStrikeLevel(groupB, 4);
        break;
      case 53: 
        // This makes a three-hit chain: 10, then 11, then 12. A further 53 in state 12 is ignored.
        if (i == 11) {
          queueAnim(12);
        }
        break;
      case 50: 
        applyStrikeLevel(groupC, 2);
      }
      
      break;
    default: 
      if ((6 == i) || (22 == i)) {
        switch (j) {
        case 53: 
          if (this.skillLevels[1] >= 0) {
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
          // Animation 8 needs no skill here; when it ends, onAnimEnd resets the pet.
          setAnim(8);
          break;
        }
      }
      break;
    }
  }
  
  final void setAttacking(boolean loadExtra) throws Exception
  {
    loadImages("sprite/jg", 24, loadExtra ? 15 : 0);
    loadFrames("/sprite/jg.cif");
    // The pet is obtained only once, so repeated calls keep the same object.
    if (this.pet == null)
    {
      this.pet = BattleScreen.instance.effectPrototype.obtain();
      this.pet.regenerating = false;
    }
  }
  
  public final void onAnimEnd(int anim)
  {
    super.onAnimEnd(anim);
    if (anim == 8) {
      this.pet.reset(2, 15);
    }
  }
  
  final void playDeath() {
    if (this.skillLevels[7] >= 0) {
      setAnim(9);
    }
  }
  
  public final void applyMotion() {
    super.applyMotion();
    
    if ((Actor.updating) && (this.animIndex == 23) && 
      (this.currentFrame.hasShorts))
    {
      // The view shakes for 3 frames on each frame that carries hit data.
      BattleScreen.instance.shakeFrames = 3;
      strikeInRange(BattleScreen.instance.cameraX, 176);
    }
  }
}
