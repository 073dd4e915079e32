/*
 * Drives the game synchronously. start launches the MIDlet once, waits in real time for the cover
 * and stops the game's own loop; from then on each frame is one paint call onto an offscreen 176
 * by 208 image. Keys go straight to the app's keyPressed and keyReleased, and until runs frames
 * until a condition holds. This makes flows such as newGame and toMenu plain sequences of keys and
 * frames.
 */
package xmen;

import static org.junit.Assert.fail;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.microemu.app.Headless;

/**
 * Test support: starts GameMIDlet once in MicroEmulator's headless host and opens the main menu
 * from the cover, as a player does. Then the game thread is stopped, and tests run the canvas's
 * frames and keys themselves, so each step is deterministic.
 */
final class Game {
    static final int LEFT_SOFT = -6;
    static final int RIGHT_SOFT = -7;
    /**
     * Offscreen graphics to paint into; null until start has run, which makes later calls of start
     * return at once.
     */
    private static Graphics screen;

    interface Condition {
        boolean holds();
    }

    static synchronized App start() throws Exception {
        if (screen == null) {
            Headless.main(new String[] {"--appclassloader", "system", "xmen.GameMIDlet"});
            // Real time is waited here, up to 60 s, because the game's own thread runs the frames
            // until the cover, SplashScreen state 3, is reached.
            long end = System.currentTimeMillis() + 60000;
            while (!(scene() instanceof SplashScreen && scene().state == 3)) {
                if (System.currentTimeMillis() > end) {
                    fail("the cover never showed");
                }
                Thread.sleep(50);
            }
            App.instance.stopThread();
            Thread.sleep(500);
            BaseCanvas.frameTime = 0;
            screen = Image.createImage(176, 208).getGraphics();
            // A frame, a 5 and another frame pass the cover to the main menu.
            frame();
            key(53);
            frame();
        }
        return App.instance;
    }

    static BaseScreen scene() {
        return App.instance == null ? null : App.instance.currentScene;
    }

    static void frame() {
        App.instance.paint(screen);
    }

    static void frames(int count) {
        for (int i = 0; i < count; i++) {
            frame();
        }
    }

    /**
     * Runs frames until the condition holds, failing after max frames.
     */
    static void until(Condition condition, int max, String what) {
        // The condition is tested before each frame, so nothing runs when it already holds, and
        // failure comes only after max frames.
        for (int i = 0; !condition.holds(); i++) {
            if (i == max) {
                fail(what);
            }
            frame();
        }
    }

    static void key(int keyCode) {
        // Press and release come with no frame between them; keys adds one frame after each.
        App.instance.keyPressed(keyCode);
        App.instance.keyReleased(keyCode);
    }

    static void keys(int... keyCodes) {
        for (int keyCode : keyCodes) {
            key(keyCode);
            frame();
        }
    }

    /**
     * Back to the main menu with nothing in play, the way quitting a battle leaves it.
     */
    static void toMenu() {
        // Clearing the battle instance and hiding the soft key bar leaves no earlier battle
        // reachable through BattleScreen.instance.
        BattleScreen.instance = null;
        SoftKeyBar.INSTANCE.hide();
        App.instance.setScene(App.instance.menuScreen);
        frame();
    }

    /**
     * Starts a new game from the main menu with the difficulty item and the two hero items given,
     * reads the story, and runs the intro until live play.
     */
    static BattleScreen newGame(int difficulty, int heroA, int heroB) {
        toMenu();
        App.instance.menuScreen.selectedIndex = 0;
        keys(53);
        for (int i = 0; i < difficulty; i++) {
            // Each 8 moves the difficulty selection down one item.
            keys(56);
        }
        keys(53);
        select(heroA);
        select(heroB);
        until(() -> scene() instanceof TextPageScreen, 10, "the story never showed");
        // 5 leaves the story page; 200 frames are allowed for the intro.
        keys(53);
        BattleScreen battle = BattleScreen.instance;
        // Play starts with the area banner; the area's opening dialogue follows it.
        until(() -> battle.state == 1 && battle.areaBannerFrames == 0, 200, "the battle never started");
        return battle;
    }

    /**
     * A new game with the first two heroes that starts at the given stage row, as the config's
     * START-STAGE-NO sets it.
     */
    static BattleScreen newGameAt(int row) {
        String config = ConfigReader.instance.text;
        // The start row is patched into the config text for this one newGame only; finally
        // restores the text even when newGame fails.
        ConfigReader.instance.text = config.replaceFirst("START-STAGE-NO=\\d+", "START-STAGE-NO=" + row);
        try {
            return newGame(0, 0, 1);
        } finally {
            ConfigReader.instance.text = config;
        }
    }

    private static void select(int item) {
        HeroSelectScreen heroes = App.instance.heroSelect;
        while (heroes.selectedIndex != item) {
            // 6 raises the index and 4 lowers it, one item a step, until it reaches the item; 5
            // then confirms.
            keys(heroes.selectedIndex < item ? 54 : 52);
        }
        keys(53);
    }

    /**
     * Advances a showing dialogue to its end.
     */
    static void skipDialogue(BattleScreen battle) {
        // At most 40 presses of 5, stopping as soon as the dialogue index is -1.
        for (int i = 0; i < 40 && battle.dialogueIndex != -1; i++) {
            keys(53);
        }
    }
}
