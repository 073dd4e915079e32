package xmen;

import javax.microedition.lcdui.Graphics;

/**
	 * Difficulty selection menu.
	 */
final class DifficultyMenu extends Screen {
	
	DifficultyMenu() {
		this.labels = new int[]{
			ResourceIds.passThrough(194),
			ResourceIds.passThrough(195),
			ResourceIds.passThrough(196)
		};
		this.locked = new boolean[]{false, false, false};
		this.title = ResourceIds.passThrough(193);
		this.subtitle = ResourceIds.passThrough(7);
		this.extraLabel = -1;
		this.footer = ResourceIds.passThrough(8);
	}
	
	final void drawMenu(Graphics g, int y) {
		App.instance.fillBackground(g, 0);
		super.drawMenu(g, y);
	}
	
	final void handleKey(int keyCode) {
		try {
			navigate(keyCode);
			if (confirmed) {
				// The stage is stored before loading, so it always matches the index of the chosen
				// file.
				GameState.stage = (byte) selectedIndex;
				switch (selectedIndex) {
					case 0:
						StageLoader.instance.load("/stage/n_stage.xss");
						changeScene(App.instance.heroSelect);
						break;
					case 1:
						StageLoader.instance.load("/stage/h_stage.xss");
						changeScene(App.instance.heroSelect);
						break;
					case 2:
						StageLoader.instance.load("/stage/l_stage.xss");
						changeScene(App.instance.heroSelect);
						break;
				}
			}
			// This runs after the confirm branch. When both apply, App.instance.menuScreen is the last
			// scene set.
			if (App.isRightSoftKey(keyCode)) {
				changeScene(App.instance.menuScreen);
			}
		} catch (Exception ex) {
			// Any failure, including a stage file that fails to load, returns to App.instance.menuScreen.
			changeScene(App.instance.menuScreen);
		}
	}
	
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
