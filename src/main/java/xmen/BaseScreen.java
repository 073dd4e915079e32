/*
 * Hooks have empty defaults, so each screen overrides only the events it uses. changeScene goes
 * through App.instance, so screen changes need the canvas to exist.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * One screen of the game. The canvas passes it key presses and releases, paints it once a frame
 * and calls onExit and onEnter when it changes the current screen.
 */
abstract class BaseScreen {
    int state;

    void handleKey(int keyCode) {
    }

    void onKeyReleased(int keyCode) {
    }

    abstract void paintScreen(Graphics g);

    void onEnter() {
    }

    void onExit() {
    }

    /**
     * A null screen, such as a pending screen that was cleared, means the main menu.
     */
    void changeScene(BaseScreen next) {
        App.instance.setScene(next != null ? next : App.instance.menuScreen);
    }
}
