/*
 * Each test runs with the stores xms1 and xms2 deleted before and after it, so no save carries
 * over between tests. The battle helper brings a new game past its banner and dialogue, and
 * openSaveSlots goes from there to the slot screen. savedScore and writeOldSave read and write
 * records directly through RecordUtil. They check what a save wrote, or prepare a used slot before
 * the slot screen is opened. Loading starts from the main menu and ends in a new BattleScreen.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Saving from the pause menu into a slot, asking before overwriting a used one, and loading a
 * slot from the main menu.
 */
public class SaveLoadTest {
    App app;

    @Before
    public void emptySlots() throws Exception {
        app = Game.start();
        delete("xms1");
        delete("xms2");
    }

    @After
    public void menu() throws Exception {
        Game.toMenu();
        // The tests set static counters such as GameState.score, so they are reset here to keep
        // them out of the next test.
        GameState.resetCounters();
        delete("xms1");
        delete("xms2");
    }

    /**
     * A store that does not exist counts as already deleted; any other record store failure
     * reaches the caller. SlotRecordTest uses this for xms3.
     */
    static void delete(String store) throws Exception {
        try {
            RecordStore.deleteRecordStore(store);
        } catch (javax.microedition.rms.RecordStoreNotFoundException absent) {
            // already empty
        }
    }

    private BattleScreen battle(int heroA, int heroB) {
        BattleScreen battle = Game.newGame(0, heroA, heroB);
        Game.until(() -> battle.areaBannerFrames == 0, 10, "the area banner never ended");
        Game.skipDialogue(battle);
        return battle;
    }

    /** Pause, then the save item. */
    private void openSaveSlots(BattleScreen battle) {
        // The left soft key pauses, key 56 moves to pause item 1, and key 53 opens the slot
        // screen. It opens in mode 0, with the battle kept as pendingChoice and the cursor on slot
        // 1.
        Game.keys(Game.LEFT_SOFT, 56, 53);
        assertSame(app.slotScreen, Game.scene());
        assertEquals(0, app.slotScreen.mode);
        assertSame(battle, app.slotScreen.pendingChoice);
        assertEquals(1, app.slotScreen.selectedIndex);
    }

    private static int savedScore(String store) throws Exception {
        // The score is the int at byte offset 5. writeOldSave stores 111 there, so reading 111
        // means the old save was not overwritten.
        return RecordUtil.readInt(RecordUtil.readRecord(store), 5);
    }

    private static void writeOldSave() throws Exception {
        // The record has the 73 bytes a real save writes, byte 0 set to 1 as in every record the
        // game writes, and 111 as its score; the other bytes stay zero. The slot screen then shows
        // slot 1 as used.
        byte[] old = new byte[73];
        old[0] = 1;
        RecordUtil.writeInt(old, 5, 111);
        RecordUtil.writeRecord("xms1", old, old.length);
    }

    @Test
    public void savingToAnEmptySlotWritesItAndTheRightSoftKeyReturns() throws Exception {
        BattleScreen battle = battle(0, 1);
        GameState.score = 1500;
        openSaveSlots(battle);
        // Slot 1 is stored in xms1, which the setup deleted, so the slot starts unused.
        assertFalse(app.slotScreen.items[1].usedFlag);
        Game.keys(53);
        assertFalse("no question for an empty slot", SoftKeyBar.INSTANCE.visible);
        byte[] record = RecordUtil.readRecord("xms1");
        assertEquals(73, record.length);
        assertEquals(1, record[0]);
        assertEquals(1500, savedScore("xms1"));
        assertTrue(app.slotScreen.items[1].usedFlag);
        // After saving to an empty slot, the right soft key is what goes back to the battle.
        Game.keys(Game.RIGHT_SOFT);
        assertSame(battle, Game.scene());
    }

    @Test
    public void savingOverAUsedSlotAsksAndYesWritesAndReturnsToTheBattle() throws Exception {
        writeOldSave();
        BattleScreen battle = battle(0, 1);
        GameState.score = 2222;
        openSaveSlots(battle);
        assertTrue(app.slotScreen.items[1].usedFlag);
        Game.keys(53);
        assertTrue("the overwrite question", SoftKeyBar.INSTANCE.visible);
        // Nothing is written while the question is up: the record still holds 111.
        assertEquals(111, savedScore("xms1"));
        // Yes writes the new score and goes straight back to the battle, with no right soft key
        // needed.
        Game.keys(Game.LEFT_SOFT);
        assertEquals(2222, savedScore("xms1"));
        assertFalse(SoftKeyBar.INSTANCE.visible);
        assertSame(battle, Game.scene());
    }

    @Test
    public void answeringNoKeepsTheOldSave() throws Exception {
        writeOldSave();
        BattleScreen battle = battle(0, 1);
        GameState.score = 2222;
        openSaveSlots(battle);
        Game.keys(53, Game.RIGHT_SOFT);
        assertFalse(SoftKeyBar.INSTANCE.visible);
        assertEquals(111, savedScore("xms1"));
        assertSame(app.slotScreen, Game.scene());
    }

    @Test
    public void loadRestoresTheSavedRowAreaHeroesAndScore() throws Exception {
        // Heroes 3 and 4 are passed in. After loading, players[0] and players[1] report types 2
        // and 3, one less than these arguments.
        BattleScreen saved = battle(3, 4);
        assertTrue(StageLoader.instance.trySetPosition(6, 2));
        GameState.score = 4321;
        saved.players[1].skillPoints = 5;
        openSaveSlots(saved);
        // Key 56 moves to slot 2 (xms2), key 53 saves there, and the right soft key returns to the
        // battle.
        Game.keys(56, 53, Game.RIGHT_SOFT);
        assertSame(saved, Game.scene());

        // Everything the save holds is cleared before loading: the battle is left, the counters
        // reset, the cursor set to row 0 area 0 and the menu cursor to item 0. After that, only
        // the record can bring the values back.
        Game.toMenu();
        GameState.resetCounters();
        StageLoader.instance.trySetPosition(0, 0);
        app.menuScreen.selectedIndex = 0;
        Game.keys(56, 53);
        assertSame(app.slotScreen, Game.scene());
        // Key 56 selects slot 2, and key 53 loads it into a new BattleScreen instance.
        Game.keys(56, 53);
        BattleScreen loaded = BattleScreen.instance;
        assertNotSame(saved, loaded);
        assertSame(loaded, Game.scene());
        // The loaded battle needs time to reach state 1, so the restored values are checked only
        // after polling with a limit of 200.
        Game.until(() -> loaded.state == 1, 200, "the loaded battle never started");
        assertEquals(6, StageLoader.instance.rowIndex);
        assertEquals(2, StageLoader.instance.cellIndex);
        assertEquals(2, loaded.players[0].type);
        assertEquals(3, loaded.players[1].type);
        assertEquals(5, loaded.players[1].skillPoints);
        assertEquals(4321, GameState.score);
    }
}
