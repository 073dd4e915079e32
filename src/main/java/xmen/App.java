/*
 * Central canvas: its constructor publishes itself in the static instance that every screen uses
 * to reach shared screens, images and the text renderer. init builds all screens and hands control
 * to the splash; the images and texts stay null until advanceLoad has run their step. drawNumber
 * and drawLabel share drawPiece, which shows one rectangle of a strip image by clipping.
 */
package xmen;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The main canvas. It owns the screens, the text renderer and the images they share, and loads
 * them in steps while the splash screen shows its loading bar.
 */
final class App extends BaseCanvas {
    static App instance;

    TextDraw textRenderer = new TextDraw();
    SoundBank soundBank = new SoundBank();
    /** The prototype every effect object is obtained from. */
    EffectObject effectPrototype = new EffectObject();
    MainMenu menuScreen;
    HeroSelectScreen heroSelect;
    RankScreen rankScreen;
    DifficultyMenu difficultyMenu;
    /** The four save slots, in load or save mode. */
    SlotScreen slotScreen;
    HelpScreen helpScreen;
    AboutScreen aboutScreen;
    CreditsScreen creditsScreen;
    /** Hero portraits by hero type. */
    Image[] portraits = new Image[5];
    Image pointerImage;
    Image barImage;
    Image iconLeft;
    Image iconMid;
    Image iconRight;
    Image bannerImage;
    Image flashImage;
    Image exitImage;
    Image iconA;
    Image iconB;
    Image iconC;
    Image iconD;
    /** Digit strip, cut by ResourceIds.frameData. */
    Image numberImage;
    /** Label strip, cut by ResourceIds.clipRects. */
    Image labelImage;

    App() {
        super(176, 208);
        // Screens reach the canvas only through this field, so it must be set before any of them
        // is built or painted.
        instance = this;
    }

    void init() {
        frameTime = 60;
        menuScreen = new MainMenu();
        heroSelect = new HeroSelectScreen();
        rankScreen = new RankScreen();
        difficultyMenu = new DifficultyMenu();
        slotScreen = new SlotScreen();
        helpScreen = new HelpScreen();
        aboutScreen = new AboutScreen();
        // creditsScreen is created here, before any EndingScreen, whose constructor reads
        // App.instance.creditsScreen.
        creditsScreen = new CreditsScreen();
        SplashScreen splash = new SplashScreen();
        splash.start();
        setScene(splash);
    }

    /**
     * Loads step 1 to 6 (texts, config, portraits, interface images, strips, effect sprites) and
     * returns true at step 7, when all is loaded.
     */
    boolean advanceLoad(int step) throws Exception {
        switch (step) {
        case 1:
            textRenderer.load("/text.txt");
            break;
        case 2:
            ConfigReader.instance.load("/config.txt");
            break;
        case 3:
            // Loads hero0 to hero4, one per hero type, since the array has five slots.
            for (int i = 0; i < portraits.length; i++) {
                portraits[i] = image("hero" + i);
            }
            break;
        case 4:
            pointerImage = image("pointer");
            barImage = image("bar");
            iconLeft = image("icon_l");
            iconMid = image("icon_m");
            iconRight = image("icon_r");
            bannerImage = image("banner");
            flashImage = image("flash");
            exitImage = image("exit");
            break;
        case 5:
            iconA = image("help_a");
            iconB = image("help_b");
            iconC = image("help_c");
            iconD = image("help_d");
            numberImage = image("numbers");
            labelImage = image("labels");
            break;
        case 6:
            effectPrototype.loadEffectSprites();
            break;
        }
        // Step 6 still returns false, so one more call with 7 is needed to report completion;
        // steps 7 and up, and steps below 1, load nothing.
        return step >= 7;
    }

    private static Image image(String name) throws IOException {
        // Image.createImage throws IOException when the file is missing, and advanceLoad passes it
        // on to its caller.
        return Image.createImage("/ui/" + name + ".png");
    }

    /**
     * Draws value with the digit strip and returns the width drawn. The anchor's horizontal part
     * places it.
     */
    int drawNumber(Graphics g, int x, int y, int value, int anchor) {
        String digits = String.valueOf(value);
        int width = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Each digit owns four entries in frameData and the third is its width; for 42 the
            // width is frameData[18] + frameData[10].
            width += ResourceIds.frameData[(digits.charAt(i) - '0') * 4 + 2];
        }
        // RIGHT ends the number at x and HCENTER centres it; with width 15 and x 88 centred,
        // drawing starts at 81. Any other anchor draws from x.
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        for (int i = 0; i < digits.length(); i++) {
            x += drawPiece(g, numberImage, ResourceIds.frameData, digits.charAt(i) - '0', x, y);
        }
        return width;
    }

    /**
     * Draws label 0 to 3 of the label strip and returns its width.
     */
    int drawLabel(Graphics g, int x, int y, int index) {
        return drawPiece(g, labelImage, ResourceIds.clipRects, index, x, y);
    }

    private static int drawPiece(Graphics g, Image strip, int[] rects, int index, int x, int y) {
        int i = index * 4;
        // Entries per piece are source x, source y, width and height. Clipping to the width and
        // height at (x, y) and shifting the whole strip by the source corner shows only that
        // piece.
        g.setClip(x, y, rects[i + 2], rects[i + 3]);
        g.drawImage(strip, x - rects[i], y - rects[i + 1], Graphics.TOP | Graphics.LEFT);
        // The clip is always left at the full screen, so a caller's own clip does not survive this
        // call.
        g.setClip(0, 0, 176, 208);
        return rects[i + 2];
    }

    /**
     * The left soft key, under the subtitle.
     */
    static boolean isLeftSoftKey(int keyCode) {
        return keyCode == -6;
    }

    /**
     * The right soft key, under the footer.
     */
    static boolean isRightSoftKey(int keyCode) {
        return keyCode == -7;
    }

    static boolean isFire(int keyCode) {
        return keyCode == 53 || instance.getGameAction(keyCode) == Canvas.FIRE;
    }
}
