/*
 * Game.start returns the App with the main menu as the scene, and both tests begin there. The
 * first test checks what loading produced: a text table with text 17, the config value
 * START-STAGE-NO, the portraits, the number image and the effect animations. The second calls
 * advanceLoad once per step and expects true only at step 7.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The start: GameMIDlet shows the logos, then App loads behind the splash screen, shows the cover,
 * and a key opens the main menu.
 */
public class StartTest {

    @Test
    public void theCoverOpensTheMainMenuWithEverythingLoaded() throws Exception {
        App app = Game.start();
        assertSame(app.menuScreen, Game.scene());
        // Text 17 is read below, so the table must hold more than 17 entries.
        assertEquals("text table", 17 < app.textRenderer.texts.length, true);
        assertTrue(app.textRenderer.text(17).length() > 0);
        assertEquals(0, ConfigReader.instance.getInt("START-STAGE-NO"));
        for (int i = 0; i < app.portraits.length; i++) {
            assertNotNull(app.portraits[i]);
        }
        assertNotNull(app.numberImage);
        assertNotNull("effect sprites", app.effectPrototype.animations);
    }

    @Test
    public void theLoadingStepsEndAtSeven() throws Exception {
        App app = Game.start();
        // Steps 1 to 6 each return false, meaning loading is not finished.
        for (int step = 1; step < 7; step++) {
            assertEquals(false, app.advanceLoad(step));
        }
        assertTrue(app.advanceLoad(7));
    }
}
