/*
 * Provides the shared menu behaviour for subclasses that fill labels, locked and the text ids in
 * their constructors. Keys go through navigate, which leaves confirmed true only for the press
 * that chose an unlocked item. paintScreen draws the labels, then the header over them, then the
 * footer unless SoftKeyBar is showing. It shrinks scrollOffset each frame, so the labels slide up
 * after onEnter.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * Menu screen: a title in the header, a column of labels and the soft-key labels in the footer
 * (subtitle on the left soft key, footer on the right one; -1 hides a label). The menu slides up
 * into place when the screen is entered.
 */
abstract class Screen extends BaseScreen {
    int[] labels;
    boolean[] locked;
    int title;
    int subtitle;
    int footer;
    int extraLabel;
    int selectedIndex;
    boolean confirmed;
    /** The slide offset shrinks to (speed - 1) / speed of itself each frame. */
    int speed;
    /** Height of the area under the header in which the labels are centred. */
    int contentHeight;
    int scrollOffset;

    void navigate(int keyCode) {
        moveSelection(keyCode, 0, labels.length - 1);
    }

    /**
     * 2 and 8 move up and down past locked items, wrapping at the ends. 5, fire and the left soft
     * key confirm the selected item unless it is locked.
     */
    void moveSelection(int keyCode, int min, int max) {
        confirmed = false;
        if (App.isFire(keyCode) || App.isLeftSoftKey(keyCode)) {
            confirmed = !locked[selectedIndex];
            return;
        }
        // 50 and 56 are the key codes of 2 and 8; any other key leaves the selection as it is.
        int step = keyCode == 50 ? -1 : keyCode == 56 ? 1 : 0;
        if (step == 0) {
            return;
        }
        int index = selectedIndex;
        // Example: with seven items and 0 selected, key 2 gives -1, which wraps to 6. Locked items
        // are stepped over, and if every other item is locked the loop stops back on the current
        // one.
        do {
            index += step;
            if (index < min) {
                index = max;
            } else if (index > max) {
                index = min;
            }
        } while (locked[index] && index != selectedIndex);
        selectedIndex = index;
    }

    /**
     * Unlocks every item and selects the first.
     */
    void resetSelection() {
        for (int i = 0; i < locked.length; i++) {
            locked[i] = false;
        }
        selectedIndex = 0;
        confirmed = false;
    }

    void highlight(int index) {
        locked[index] = true;
    }

    void drawMenu(Graphics g, int y) {
        // Labels are 20 pixels apart and centred in contentHeight: seven labels take 140 of the
        // 150, so the first sits 5 pixels below y.
        y += (contentHeight - labels.length * 20) / 2;
        for (int i = 0; i < labels.length; i++, y += 20) {
            g.setClip(0, 0, 176, 208);
            if (i == selectedIndex) {
                ScreenPainter.drawFilledBox(g, 20, y, 136, 17, 0xde4a00, 0xffad00);
            }
            App.instance.textRenderer.drawText(g, labels[i], ScreenPainter.panelMid, y + 2, 1, 0, 1, locked[i] ? 0x808080 : -1);
        }
    }

    void paintHeader(Graphics g, int x, int y) {
        ScreenPainter.drawHeaderBar(g, y + 4, false);
        App.instance.textRenderer.drawText(g, title, x, y + 10, 1, 0, 1, 0xffad00);
        if (extraLabel != -1) {
            App.instance.textRenderer.drawText(g, extraLabel, x, y + 24, 1, 0, 1, -1);
        }
    }

    void paintFooter(Graphics g, int x, int y) {
        ScreenPainter.drawDividerLines(g, y);
        if (subtitle != -1) {
            App.instance.textRenderer.drawText(g, subtitle, x + 3, y + 6, 1, 0, 0, -1);
        }
        if (footer != -1) {
            App.instance.textRenderer.drawText(g, footer, x + 173, y + 6, 1, 0, 2, -1);
        }
    }

    void paintScreen(Graphics g) {
        drawMenu(g, 38 + scrollOffset);
        // With the default speed 2 the offset runs 170, 85, 42, 21, 10, 5, 2, 1, 0; integer
        // division lets it reach 0.
        scrollOffset = scrollOffset * (speed - 1) / speed;
        g.setClip(0, 0, 176, 208);
        // The header is drawn after the labels so it covers them while they slide up under it.
        paintHeader(g, ScreenPainter.panelMid, 0);
        // The question bar brings its own answer labels.
        if (!SoftKeyBar.INSTANCE.visible) {
            paintFooter(g, 0, 188);
        }
    }

    void onEnter() {
        speed = 2;
        contentHeight = 150;
        scrollOffset = 170;
        confirmed = false;
    }
}
