/*
 * Shows the four save slots and either saves into one (mode 0) or starts a game from one (any
 * other mode). onEnter rereads every slot, then navigate picks a slot. In save mode a used slot
 * first asks through SoftKeyBar, whose answer either saves and leaves for pendingChoice or
 * restores the message. The caller sets pendingChoice: SaveScreen gives it the battle and the main
 * menu clears it.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class SlotScreen
  extends SubMenuScreen
{
  int mode;
  SaveSlot[] items = new SaveSlot[4];
  int messageId;
  BaseScreen pendingChoice;
  
  SlotScreen()
  {
    // The labels only give navigate its count of four; drawMenu draws the slots themselves.
    this.labels = new int[] { ResourceIds.spriteIds[1], ResourceIds.spriteIds[2], ResourceIds.spriteIds[3], ResourceIds.spriteIds[4] };
    
    this.locked = new boolean[] { false, false, false, false };
    
    // setMode only touches mode, text ids and locked, so it can run before items are filled.
    setMode(1);
    for (int i = 0; i < this.items.length; i++) {
      this.items[i] = new SaveSlot(i);
    }
  }
  
  final void drawMenu(Graphics g, int y)
  {
    // i keeps the original top, so the dialog (at 124) and the message (at 128) stay fixed however
    // far the slots advance y.
    int i = y;
    g.setClip(0, 0, 176, 208);
    ScreenPainter.drawTopStripes(g, y);
    y += 6;
    for (int j = 0; j < this.items.length; j++)
    {
      // drawSlot returns the y below the slot, which the next slot starts from.
      y = this.items[j].drawSlot(g, y, this.selectedIndex == j, this.locked[j]);
      // In mode 1 the hint is only shown for a saved, unlocked slot.
      if ((this.mode == 1) && (this.selectedIndex == j)) {
        if ((this.locked[j]) || (!this.items[j].usedFlag)) {
          // Painting changes subtitle, so the footer's left label follows the slot picked at the
          // last drawMenu.
          this.subtitle = -1;
        } else if (this.subtitle == -1) {
          this.subtitle = ResourceIds.passThrough(7);
        }
      }
    }
    if (SoftKeyBar.INSTANCE.visible)
    {
      SoftKeyBar.INSTANCE.paintBar(g);
    }
    else
    {
      App.instance.textRenderer.drawText(g, this.messageId, ScreenPainter.panelMid, i + 128, 1, 0, 1, 16770560);
    }
  }
  
  final void handleKey(int key) {
    int i;
    if (SoftKeyBar.INSTANCE.visible)
    {
      // A positive result means the dialog was answered. 1 confirms the overwrite; any other
      // positive value cancels and restores the prompt.
      if ((i = SoftKeyBar.INSTANCE.pressResult(key)) > 0)
      {
        if (i == 1)
        {
          this.items[this.selectedIndex].saveSlot();
          
          changeScene(this.pendingChoice);
        }
        else
        {
          this.messageId = ResourceIds.passThrough(64);
        }
        SoftKeyBar.INSTANCE.hide();
      }
      // While the dialog is open, keys never reach the menu.
      return;
    }
    navigate(key);
    if (this.confirmed) {
      // Mode 0 saves into the slot. Any other mode starts the game from it.
      if (this.mode == 0)
      {
        // Ask before overwriting a slot that already holds a save.
        if (this.items[this.selectedIndex].usedFlag)
        {
          SoftKeyBar.INSTANCE.show(ResourceIds.passThrough(64), true, true, 0, true);
        }
        else
        {
          // Saving into an empty slot needs no question and keeps this screen open; only an
          // answered overwrite leaves for pendingChoice.
          this.items[this.selectedIndex].saveSlot();
        }
      }
      else {
        this.items[this.selectedIndex].startGame();
      }
    }
    // When App.handleKey reports true, the screen leaves for pendingChoice, which may be null
    // after clearChoice.
    if (App.isRightSoftKey(key)) {
      changeScene(this.pendingChoice);
    }
  }
  
  /**
   * Modes other than 0 and 1 only store mode and leave every text as it was.
   */
  final void setMode(int mode)
  {
    this.mode = mode;
    
    if (mode == 0)
    {
      this.title = ResourceIds.passThrough(62);
      this.subtitle = ResourceIds.passThrough(7);
      this.extraLabel = -1;
      this.footer = ResourceIds.passThrough(8);
      this.messageId = ResourceIds.passThrough(64);
      // highlight sets locked[0], so in save mode slot 0 cannot be confirmed and navigate steps
      // over it.
      highlight(0);
    }
    else if (mode == 1)
    {
      this.title = ResourceIds.passThrough(63);
      this.subtitle = ResourceIds.passThrough(7);
      this.extraLabel = -1;
      this.footer = ResourceIds.passThrough(8);
      this.messageId = ResourceIds.passThrough(65);
      // Mode 1 always makes the first slot selectable.
      this.locked[0] = false;
    }
  }
  
  final void onEnter()
  {
    for (int i = 0; i < this.items.length; i++) {
      // Slots are reread on every entry so the saved flags match the record stores.
      this.items[i].readSlot();
    }
    super.onEnter();
    // This is set after super.onEnter so the second slot is the one selected.
    this.selectedIndex = 1;
  }
  
  final void clearChoice()
  {
    this.pendingChoice = null;
  }
}
