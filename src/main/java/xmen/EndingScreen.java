/*
 * restart runs on every key, before the parent's handling, so the credits always begin from their
 * start.
 */
package xmen;

/**
 * The ending, shown when the final stage's dialogue is over. A key leads to the credits.
 */
final class EndingScreen extends TextPageScreen {
    EndingScreen() {
        super(ResourceIds.passThrough(187), App.instance.creditsScreen);
    }

    void handleKey(int keyCode) {
        App.instance.creditsScreen.restart();
        super.handleKey(keyCode);
    }
}
