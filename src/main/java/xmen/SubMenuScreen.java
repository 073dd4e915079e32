package xmen;

import javax.microedition.lcdui.Graphics;

/**
	 * A menu screen whose left soft key goes back to the main menu.
	 */
class SubMenuScreen extends Screen {
	
	int currentIndex() {
		return selectedIndex;
	}
	
	void handleKey(int key) {
		if (App.isLeftSoftKey(key)) {
			changeScene(App.instance.menuScreen);
		}
	}
	
	void paintScreen(Graphics g) {
		App.instance.fillBackground(g, 0);
		super.paintScreen(g);
	}
	
	void onEnter() {
		super.onEnter();
		// Set after super.onEnter() so these values replace what it sets.
		contentHeight = 208;
		scrollOffset = 1;
	}
}
