/*
 * Runs the in-battle pause menu: status, save, and an end-battle item that goes through a yes/no
 * SoftKeyBar question before the battle instance is dropped. While the bar is visible it both
 * paints in place of the labels and takes every key. Otherwise keys go to Screen.navigate and the
 * confirmed item switches scene. Every item reads BattleScreen.instance, so a battle must be
 * running.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
	 * Menu screen shown over a battle.
	 * The last option asks for confirmation through the soft key bar.
	 */
final class PauseMenu extends Screen {
	
	PauseMenu() {
		this.labels = new int[]{
			ResourceIds.passThrough(11),
			ResourceIds.passThrough(12),
			ResourceIds.passThrough(179)
		};
		// Nothing locks an item, and onEnter unlocks them all again through resetSelection, which
		// also puts the cursor back on the first item.
		this.locked = new boolean[]{false, false, false};
		this.title = ResourceIds.passThrough(15);
		this.subtitle = ResourceIds.passThrough(7);
		this.extraLabel = -1;
		this.footer = ResourceIds.passThrough(197);
	}
	
	final void drawMenu(Graphics g, int y) {
		// While the header is visible it replaces the menu entirely.
		if (SoftKeyBar.INSTANCE.visible) {
			SoftKeyBar.INSTANCE.paintBar(g);
		} else {
			super.drawMenu(g, y);
		}
	}
	
	final void handleKey(int keyCode) {
		// While the soft key bar is showing it takes every key and the menu does not move.
		if (SoftKeyBar.INSTANCE.isVisible()) {
			int action;
			if ((action = SoftKeyBar.INSTANCE.pressResult(keyCode)) > 0) {
				// Result 1 ends the battle. The instance is cleared before the scene change and
				// gc, and any other positive result just closes the bar.
				if (action == 1) {
					BattleScreen.instance = null;
					changeScene(App.instance.menuScreen);
					System.gc();
				}
				SoftKeyBar.INSTANCE.hide();
			}
		} else {
			navigate(keyCode);
			if (confirmed) {
				switch (selectedIndex) {
					case 0:
						changeScene(BattleScreen.instance.statusScreen);
						break;
					case 1:
						changeScene(BattleScreen.instance.saveScreen);
						break;
					case 2:
						// This option only opens the confirmation bar. The battle ends when the
						// bar returns 1.
						SoftKeyBar.INSTANCE.show(ResourceIds.passThrough(16), true, true, 0, true);
						break;
				}
			}
			// The select key returns to the running battle.
			if (App.isRightSoftKey(keyCode)) {
				changeScene(BattleScreen.instance);
			}
		}
	}
	
	final void paintScreen(Graphics g) {
		App.instance.fillBackground(g, 0);
		super.paintScreen(g);
	}
	
	/**
	 * Goes straight to App.instance.setScene instead of the inherited changeScene.
	 */
	final void changeScene(BaseScreen scene) {
		App.instance.setScene(scene);
	}
	
	final void onEnter() {
		resetSelection();
		super.onEnter();
		// Set after super.onEnter() so this value replaces what it sets.
		speed = 4;
	}
}
