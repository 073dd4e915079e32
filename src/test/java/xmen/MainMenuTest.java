/*
 * Starts the emulated game once and returns to the main menu before each test. An item is picked
 * by pressing 8 from item 0 and then 5 to confirm. Each check covers the scene that item opens and
 * the soft key that brings the menu back.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each main menu item opens its screen, and that screen's back key returns to the menu.
 */
public class MainMenuTest {
    App app;

    @Before
    public void menu() throws Exception {
        app = Game.start();
        Game.toMenu();
    }

    private void choose(int item) {
        // Each 8 moves down one item; the assertion catches a locked item skipped on the way.
        app.menuScreen.selectedIndex = 0;
        for (int i = 0; i < item; i++) {
            Game.keys(56);
        }
        assertEquals(item, app.menuScreen.selectedIndex);
        Game.keys(53);
    }

    @Test
    public void newGameOpensTheDifficultyMenu() {
        choose(0);
        assertSame(app.difficultyMenu, Game.scene());
        Game.keys(Game.RIGHT_SOFT);
        assertSame(app.menuScreen, Game.scene());
    }

    @Test
    public void loadOpensTheSlotsInLoadMode() {
        choose(1);
        assertSame(app.slotScreen, Game.scene());
        assertEquals(1, app.slotScreen.mode);
        assertNull(app.slotScreen.pendingChoice);
        Game.keys(Game.RIGHT_SOFT);
        assertSame(app.menuScreen, Game.scene());
    }

    @Test
    public void rankOpensTheRankTableReadFromItsStore() throws Exception {
        // The 65-byte buffer holds five entries, with scores 500 down to 100, so entry 2 has score
        // 300 and level 8.
        byte[] data = new byte[65];
        int at = 0;
        for (int i = 0; i < 5; i++) {
            SaveRecord entry = new SaveRecord();
            entry.score = 500 - i * 100;
            entry.level = (byte) (i * 4);
            at = entry.writeTo(data, at);
        }
        RecordUtil.writeRecord("rank", data, at);
        // Clearing loaded makes the rank screen read the store again when it opens.
        app.rankScreen.loaded = false;
        choose(2);
        assertSame(app.rankScreen, Game.scene());
        assertEquals(300, app.rankScreen.entries[2].score);
        assertEquals(8, app.rankScreen.entries[2].level);
        assertEquals("300", app.rankScreen.entries[2].scoreText);
        Game.keys(Game.LEFT_SOFT);
        assertSame(app.menuScreen, Game.scene());
    }

    @Test
    public void helpScrollsAndGoesBack() {
        choose(3);
        assertSame(app.helpScreen, Game.scene());
        // One 8 scrolls by 128; of the two 2s, the second finds the offset already at 0 and leaves
        // it there.
        Game.keys(56);
        assertEquals(-128, app.helpScreen.scrollOffset);
        Game.keys(50, 50);
        assertEquals(0, app.helpScreen.scrollOffset);
        Game.keys(Game.LEFT_SOFT);
        assertSame(app.menuScreen, Game.scene());
    }

    @Test
    public void aboutScrollsToItsLimitAndGoesBack() {
        choose(4);
        assertSame(app.aboutScreen, Game.scene());
        // Four 8s stop at -80, the page's limit.
        Game.keys(56, 56, 56, 56);
        assertEquals(-80, app.aboutScreen.scrollOffset);
        Game.keys(Game.LEFT_SOFT);
        assertSame(app.menuScreen, Game.scene());
    }

    @Test
    public void creditsScrollAndReturnByThemselves() {
        choose(5);
        assertSame(app.creditsScreen, Game.scene());
        // Neither the left soft key nor 5 leaves the credits; up to 1000 frames are allowed for
        // them to end by themselves.
        Game.keys(Game.LEFT_SOFT, 53);
        assertSame("keys are ignored", app.creditsScreen, Game.scene());
        Game.until(() -> Game.scene() == app.menuScreen, 1000, "the credits never ended");
    }

    @Test
    public void exitQuitsTheMidlet() {
        // Choosing exit destroys the MIDlet, so MicroEmulator no longer holds a context for it.
        assertNotNull(MIDletBridge.getMIDletContext(app.midlet));
        choose(6);
        assertNull(MIDletBridge.getMIDletContext(app.midlet));
    }

    @Test
    public void theMenuSkipsLockedItemsAndWraps() {
        app.menuScreen.selectedIndex = 0;
        // From item 6, a 2 goes to 5; from 5, an 8 wraps to 0 instead of landing on 6.
        app.menuScreen.highlight(6);
        Game.keys(50);
        assertEquals(5, app.menuScreen.selectedIndex);
        Game.keys(56);
        assertEquals(0, app.menuScreen.selectedIndex);
        // With the flag of 6 cleared, 5 on item 0 still keeps the menu; item 0's flag is cleared
        // last so other tests can choose it.
        app.menuScreen.locked[6] = false;
        app.menuScreen.highlight(0);
        Game.keys(53);
        assertSame("a locked item is not confirmed", app.menuScreen, Game.scene());
        app.menuScreen.locked[0] = false;
    }
}
