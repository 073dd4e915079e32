/*
 * Shows the seven title-menu items and, when one is confirmed, prepares the matching screen and
 * switches to it through changeScene. Navigation and the confirm flag come from Screen.navigate,
 * so handleKey acts only on the key press that confirmed an item. Item 6 calls App.quit instead of
 * changing scene.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

/**
 * The main menu: new game, load, rank table, help, about, credits and exit.
 */
final class MainMenu extends Screen {

    MainMenu() {
        this.labels = new int[]{
            ResourceIds.passThrough(18),
            ResourceIds.passThrough(19),
            ResourceIds.passThrough(20),
            ResourceIds.passThrough(21),
            ResourceIds.passThrough(22),
            ResourceIds.passThrough(23),
            ResourceIds.passThrough(24)
        };
        // A new boolean array is all false and nothing here locks an item, so every entry can be
        // confirmed.
        this.locked = new boolean[labels.length];
        this.title = ResourceIds.passThrough(17);
        this.subtitle = ResourceIds.passThrough(7);
        this.extraLabel = -1;
        this.footer = -1;
    }

    final void handleKey(int keyCode) {
        navigate(keyCode);
        if (!confirmed) {
            return;
        }
        App app = App.instance;
        switch (selectedIndex) {
            case 0:
                changeScene(app.difficultyMenu);
                break;
            case 1:
                // Mode 1 and a null pendingChoice are set before the switch, so the slots start a
                // game from the chosen slot rather than save into it.
                app.slotScreen.setMode(1);
                app.slotScreen.clearChoice();
                changeScene(app.slotScreen);
                break;
            case 2:
                changeScene(app.rankScreen);
                break;
            case 3:
                app.helpScreen.clearPending();
                changeScene(app.helpScreen);
                break;
            case 4:
                changeScene(app.aboutScreen);
                break;
            case 5:
                app.creditsScreen.restart();
                changeScene(app.creditsScreen);
                break;
            case 6:
                app.quit();
                break;
        }
    }

    final void paintScreen(Graphics g) {
        App.instance.fillBackground(g, 0);
        super.paintScreen(g);
    }
}
