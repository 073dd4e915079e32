/*
 * Scrollable about page built on the help page: drawMenu lays out a fixed column of text lines
 * shifted by scrollOffset, handleKey moves that offset in 30 px steps, and soft keys go on to the
 * help page's handler. onEnter lets the parent reset the offset and limit first and then sets the
 * shorter limit, which the scroll bar divides by.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class AboutScreen extends HelpScreen {

    AboutScreen() {
        // Only the title differs; subtitle, footer and extra label keep the values the HelpScreen
        // constructor set, since it runs first.
        title = ResourceIds.passThrough(192);
    }

    void drawMenu(Graphics g, int t) {
        // Text moves with scrollOffset. Rows sit 14 px apart, and 20 px before a new block.
        int y = t + (scrollOffset + 10);
        int x = 0;

        // Text is not clipped to the middle band; HelpScreen's paintHeader and paintFooter fill
        // those bands black.
        g.setClip(0, 0, 176, 208);
        // With this 10 the first row sits at t + scrollOffset + 20, and the last row 174 px lower.
        y += 10;
        // Each call returns the x where its text ends, so chained calls continue one line. Passing
        // 2 starts a new line.
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(291), x, y, 0, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(292), x, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(293), x, y, 0, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(294), 2, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(295), x, y, 0, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(296), 2, y, 1, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(297), 2, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(298), x, y, 0, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(299), 2, y, 1, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(300), 2, y, 1, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(301), 2, y, 0, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(302), 2, y, 1, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(303), 2, y, 0, -1);
        y += 20;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(304), 2, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(305), x, y, 0, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(306), x, y, 1, -1);
        y += 14;
        // Id 313 is drawn before 307 to 309 on this line, so the ids are not in screen order.
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(313), 2, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(307), x, y, 0, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(308), x, y, 1, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(309), x, y, 0, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(310), 2, y, 1, -1);
        y += 14;
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(311), 2, y, 0, -1);
        x = App.instance.textRenderer.drawText(g, ResourceIds.passThrough(312), x, y, 1, -1);

        // draw the scroll bar
        g.setColor(0x631900);
        // Thumb top runs from 40 at offset 0 to 175 at offset -80 (-80*135/-80 = 135). This
        // divides by scrollLimit, so it must never be zero here.
        g.fillRect(170, 40 + (scrollOffset * 135) / scrollLimit, 5, 20);
    }

    /**
     * Uses 30 px steps instead of the help page's 128 for this shorter page.
     */
    void handleKey(int keyCode) {
        switch (keyCode) {
            case 50: // up
                // Offsets are zero or negative; moving up adds 30 and clamps at 0, the top.
                scrollOffset += 30;
                if (scrollOffset > 0) {
                    scrollOffset = 0;
                }
                // Repaint right away so drawMenu picks up the new offset on the next paint.
                App.instance.repaint();
                break;
            case 56: // down
                // Moving down subtracts 30 and clamps at scrollLimit, the bottom.
                scrollOffset -= 30;
                if (scrollOffset < scrollLimit) {
                    scrollOffset = scrollLimit;
                }
                App.instance.repaint();
                break;
        }
        // The parent is called only for soft keys, so its 128 px scrolling never runs for keys 2
        // and 8 here.
        if (App.isLeftSoftKey(keyCode)) {
            // The soft keys go to the help page's handler, whose left soft key goes back.
            super.handleKey(keyCode);
        }
        if (App.isRightSoftKey(keyCode)) {
            super.handleKey(keyCode);
        }
    }

    void onEnter() {
        // The parent sets scrollLimit to -630 and scrollOffset to 0, so the page opens at the top.
        super.onEnter();
        // Set after super.onEnter() so this value is the one in force. Scrolling then stops at 0,
        // -30, -60, -80.
        scrollLimit = -80;
    }
}
