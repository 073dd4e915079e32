/*
 * Each test shows the shared SoftKeyBar with message 16 and two button flags. It then asks
 * pressResult what a key would answer: 1 for yes, 2 for no, -1 for nothing. The teardown hides the
 * bar because INSTANCE is shared with other tests.
 */
package xmen;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The soft key bar's answers: the left soft key says yes while a button is on, the right one says
 * no only when both are on, and a hidden bar answers nothing.
 */
public class SoftKeyBarTest {
    final SoftKeyBar bar = SoftKeyBar.INSTANCE;

    @Before
    public void start() throws Exception {
        Game.start();
    }

    @After
    public void hide() {
        bar.hide();
    }

    @Test
    public void withBothButtonsTheLeftSoftKeyIsYesAndTheRightOneNo() {
        // The second and third arguments are the two button flags.
        bar.show(16, true, true, 0, true);
        assertEquals(1, bar.pressResult(Game.LEFT_SOFT));
        assertEquals(2, bar.pressResult(Game.RIGHT_SOFT));
        // Keys other than the soft keys answer -1 even with both buttons on.
        assertEquals(-1, bar.pressResult(53));
        assertEquals(-1, bar.pressResult(56));
    }

    @Test
    public void withOneButtonOnlyTheLeftSoftKeyAnswers() {
        bar.show(16, true, false, 0, true);
        assertEquals(1, bar.pressResult(Game.LEFT_SOFT));
        assertEquals(-1, bar.pressResult(Game.RIGHT_SOFT));
        // With only the second flag on, the left soft key still answers yes.
        bar.show(16, false, true, 0, true);
        assertEquals(1, bar.pressResult(Game.LEFT_SOFT));
        assertEquals(-1, bar.pressResult(Game.RIGHT_SOFT));
    }

    @Test
    public void aHiddenBarOrOneWithoutButtonsAnswersNothing() {
        bar.show(16, false, false, 0, true);
        assertEquals(-1, bar.pressResult(Game.LEFT_SOFT));
        bar.show(16, true, true, 0, true);
        // Hiding the bar after showing both buttons turns every answer off.
        bar.hide();
        assertEquals(-1, bar.pressResult(Game.LEFT_SOFT));
        assertEquals(-1, bar.pressResult(Game.RIGHT_SOFT));
    }
}
