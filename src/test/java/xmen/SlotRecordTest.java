/*
 * The test gives every saved field a distinct value, saves slot 3 and reads it into a fresh
 * SaveSlot. It calls readSlot and then startGame before checking each field. The teardown deletes
 * xms3 and resets the counters so these values stay out of other tests.
 */
package xmen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;

/**
 * The save record: 73 bytes holding the totals, the position and both heroes, and every field
 * reads back as written.
 */
public class SlotRecordTest {

    @After
    public void menu() throws Exception {
        Game.toMenu();
        GameState.resetCounters();
        SaveLoadTest.delete("xms3");
    }

    @Test
    public void theSlotRecordIs73BytesAndReadsBackAsWritten() throws Exception {
        Game.start();
        SaveLoadTest.delete("xms3");
        BattleScreen battle = Game.newGame(0, 0, 1);
        // These values only read back correctly if the record keeps them at full width: 123456789
        // needs four bytes, and 70000 needs more than two.
        GameState.score = 123456789;
        GameState.combo = 300;
        GameState.maxCombo = 1000;
        GameState.healthItems = 2;
        GameState.energyItems = 3;
        assertTrue(StageLoader.instance.trySetPosition(9, 1));
        battle.player.placeAt(201, 117);
        LeveledActor a = battle.players[0];
        a.defense = 4;
        a.experience = 70000;
        a.health = 77;
        a.stamina = 33;
        a.skillLevels[2] = 1;
        a.skillLocked[5] = false;
        a.skillPoints = 9;
        LeveledActor b = battle.players[1];
        b.defense = 5;
        b.experience = 40000;
        b.health = 66;
        b.stamina = 22;
        b.skillLevels[7] = 0;
        b.skillLocked[0] = true;
        b.skillPoints = 11;
        // SaveSlot(3) writes the store xms3, which is read back below.
        new SaveSlot(3).saveSlot();

        byte[] record = RecordUtil.readRecord("xms3");
        assertEquals(73, record.length);
        assertEquals("the last byte is the second hero's skill points", 11, record[72]);

        SaveSlot back = new SaveSlot(3);
        back.readSlot();
        back.startGame();
        assertTrue(back.usedFlag);
        assertEquals(123456789, back.score);
        assertEquals(300, back.combo);
        assertEquals(1000, back.maxCombo);
        assertEquals(2, back.healthItems);
        assertEquals(3, back.energyItems);
        // stage reads back as 0, matching the 0 passed as newGame's first argument.
        assertEquals(0, back.stage);
        // These are the row 9 and area 1 set through trySetPosition.
        assertEquals(9, back.levelIndex);
        assertEquals(1, back.roomIndex);
        assertEquals(0, back.activePlayer);
        // posX and posY are the values given to placeAt(201, 117).
        assertEquals(201, back.posX);
        assertEquals(117, back.posY);
        assertEquals(0, back.type0);
        assertEquals(4, back.defense0);
        // drawX0 holds the 70000 experience that was set on a.
        assertEquals(70000, back.drawX0);
        assertEquals(77, back.health0);
        assertEquals(33, back.stamina0);
        // Only entry 2 was set, to 1; every other entry reads back as -1.
        assertArrayEquals(new byte[] {-1, -1, 1, -1, -1, -1, -1, -1}, back.skillLevels0);
        // Entry 5 was cleared above, and entries 6 and 7 come back locked.
        assertArrayEquals(new boolean[] {false, false, false, false, false, false, true, true},
                back.skillLocked0);
        assertEquals(9, back.skillPoints0);
        assertEquals(1, back.type1);
        assertEquals(5, back.defense1);
        assertEquals(40000, back.drawX1);
        assertEquals(66, back.health1);
        assertEquals(22, back.stamina1);
        assertArrayEquals(new byte[] {-1, -1, -1, -1, -1, -1, -1, 0}, back.skillLevels1);
        // Entry 0 was locked above, and entries 5, 6 and 7 read back locked as well.
        assertArrayEquals(new boolean[] {true, false, false, false, false, true, true, true},
                back.skillLocked1);
        assertEquals(11, back.skillPoints1);
    }
}
