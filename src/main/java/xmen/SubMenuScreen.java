package xmen;

import javax.microedition.lcdui.Graphics;

/**
	 * Extended navigation screen base class.
	 */
class SubMenuScreen extends Screen {
	
	int currentIndex() {
		return index;
	}
	
	void handleKey(int key) {
		if (App.isCancelKey(key)) {
			changeScene(App.canvas.scene);
		}
	}
	
	void paintScreen(Graphics g) {
		((BaseCanvas) App.canvas).fillBackground(g, 0);
		super.paintScreen(g);
	}
	
	void onEnter() {
		super.onEnter();
		// Set after super.onEnter() so these values replace what it sets.
		contentHeight = 208;
		scrollOffset = 1;
	}
}
