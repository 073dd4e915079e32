/*
 * Shows one text page scrolling up from just below the 208-pixel-high screen, 2 pixels a paint,
 * until the bottom of its wrapped text is no lower than 170, with a prompt drawn at 190 beneath
 * it; onEnter restarts the scroll and any key changes to the screen given when it was built.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * A page of text, such as the story before a battle, that scrolls up into view. Any key moves on
 * to the next screen.
 */
class TextPageScreen extends BaseScreen {
    int textId;
    BaseScreen next;
    int scrollY;

    TextPageScreen(int textId, BaseScreen next) {
        this.textId = textId;
        this.next = next;
    }

    void handleKey(int keyCode) {
        changeScene(next);
    }

    void paintScreen(Graphics g) {
        App.instance.fillBackground(g, 0);
        int bottom = App.instance.textRenderer.drawWrapped(g, textId, '~', 8, scrollY, 1, 2, 0, -1);
        // The text stops once its end is above the prompt.
        if (bottom > 170) {
            scrollY -= 2;
        }
        g.setClip(0, 0, 176, 208);
        App.instance.textRenderer.drawText(g, ResourceIds.passThrough(43), ScreenPainter.panelMid, 190, 1, 0, 1, 0xde4a00);
    }

    void onEnter() {
        scrollY = 208;
    }
}
