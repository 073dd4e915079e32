/*
 * The setup loads /stage/n_stage.xss into a fresh StageLoader, and the tests read its rows, cursor
 * and entries directly. The cursor is the pair rowIndex and cellIndex. advance moves it and
 * reports how it moved, and trySetPosition moves it only to a place inside the file. dialogueFor
 * reads the cursor to pick a text id. Spawns are HitBox objects whose hitW is an enemy type, or
 * 100 for a save point.
 */
package xmen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * StageLoader on the stage files: their rows and areas, the cursor's advance, and the dialogue
 * entries.
 */
public class StageLoaderTest {
    StageLoader stages;

    @Before
    public void load() throws Exception {
        stages = new StageLoader();
        stages.load("/stage/n_stage.xss");
    }

    @Test
    public void theStageFileHas27RowsOfAreas352PxWideBackToBack() {
        assertEquals(27, stages.rowCount);
        for (int row = 0; row < stages.rowCount; row++) {
            StageRow slot = stages.rows[row];
            for (int area = 0; area < slot.cellCount; area++) {
                // Areas are 352 units long: posX is where an area starts and posY where the next
                // one starts. Area 1 of a row therefore runs from 352 to 704.
                assertEquals(352 * area, slot.cells[area].posX);
                assertEquals(352 * (area + 1), slot.cells[area].posY);
            }
        }
        // The last row, index 26, has one area with no spawns.
        assertEquals("the final stage", 1, stages.rows[26].cellCount);
        assertEquals(0, stages.rows[26].cells[0].spriteCount);
    }

    @Test
    public void savePointsStandInTheFirstAreaOfRows1_5_9_13And17() {
        List<String> found = new ArrayList<String>();
        for (int row = 0; row < stages.rowCount; row++) {
            for (int area = 0; area < stages.rows[row].cellCount; area++) {
                for (HitBox spawn : stages.rows[row].cells[area].sprites) {
                    if (spawn.hitW == 100) {
                        found.add(row + "/" + area);
                    }
                }
            }
        }
        assertEquals(Arrays.asList("1/0", "5/0", "9/0", "13/0", "17/0"), found);
    }

    @Test
    public void everyEnemyTypeSpawnedIsInItsRowsSlotMask() throws Exception {
        for (String file : new String[] {"n", "h", "l"}) {
            stages.load("/stage/" + file + "_stage.xss");
            for (int row = 0; row < stages.rowCount; row++) {
                for (StageObject area : stages.rows[row].cells) {
                    for (HitBox spawn : area.sprites) {
                        // A row's enemyTypeMask has bit t set for each enemy type t it may spawn,
                        // so type 3 needs the bit 1 << 3 = 8. Save points (100) are exempt, and
                        // all three stage files are checked.
                        assertTrue(file + " row " + row + " type " + spawn.hitW, spawn.hitW == 100
                                || (stages.rows[row].enemyTypeMask & 1 << spawn.hitW) != 0);
                    }
                }
            }
        }
    }

    @Test
    public void advanceGoesThroughTheAreasThenTheRowsAndWrapsAfterTheLast() {
        // From row 0 area 0, advance returns 0 when it moves to area 1 of the same row, then 1
        // when it starts row 1. From the single area of row 26 it returns 2 and wraps to row 0.
        assertEquals(0, stages.advance());
        assertEquals(1, stages.cellIndex);
        assertEquals(1, stages.advance());
        assertEquals(1, stages.rowIndex);
        assertEquals(0, stages.cellIndex);
        assertTrue(stages.trySetPosition(26, 0));
        assertEquals(2, stages.advance());
        assertEquals(0, stages.rowIndex);
    }

    @Test
    public void aPositionOutsideTheFileIsRefused() {
        assertFalse(stages.trySetPosition(27, 0));
        // A refused move leaves the cursor where it was, here at row 0 area 0.
        assertFalse("row 0 has two areas", stages.trySetPosition(0, 2));
        assertEquals(0, stages.rowIndex);
        assertEquals(0, stages.cellIndex);
    }

    @Test
    public void entriesAreNumberedInOrderAndGiveDialogueTextsByAreaAndType() {
        assertEquals(13, stages.count);
        assertEquals("13", stages.entries[12].id);
        // dialogueFor takes a type. At row 0 area 0, type 0 gives entry 1's text 202 and type 1
        // gives entry 2's 203. A place and type with no entry give -1.
        assertEquals("entry 1", 202, stages.dialogueFor(0));
        assertEquals("entry 2", 203, stages.dialogueFor(1));
        stages.trySetPosition(0, 1);
        assertEquals(-1, stages.dialogueFor(0));
        stages.trySetPosition(1, 0);
        assertEquals("entry 3", 204, stages.dialogueFor(0));
        stages.trySetPosition(26, 0);
        assertEquals(-1, stages.dialogueFor(0));
        // Row 26 has an entry for type 1 but none for type 0.
        assertEquals("entry 13", 214, stages.dialogueFor(1));
    }

    @Test
    public void aMissingFileOnlyResetsTheCursor() throws Exception {
        StageRow[] rows = stages.rows;
        stages.trySetPosition(5, 1);
        // The failed load raises nothing to the test. It keeps the same rows array and resets the
        // cursor from row 5 area 1 to row 0 area 0.
        stages.load("/stage/missing.xss");
        assertSame(rows, stages.rows);
        assertEquals(0, stages.rowIndex);
        assertEquals(0, stages.cellIndex);
    }
}
