/*
 * Acts only as a relay: entering it puts the slot screen into save mode with the running battle as
 * the place to return to, then switches straight there.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * The pause menu's save item: it opens the save slots in save mode, which go back to the battle.
 */
final class SaveScreen extends BaseScreen {

    final void onEnter() {
        SlotScreen slots = App.instance.slotScreen;
        slots.setMode(0);
        slots.pendingChoice = BattleScreen.instance;
        changeScene(slots);
    }

    /**
     * Nothing to draw: onEnter has already moved on to the slots.
     */
    final void paintScreen(Graphics g) {
    }
}
