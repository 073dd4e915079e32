/*
 * Most checks build a helper and call it directly; the text, map and record store checks first
 * start the emulated game through Game, so the app's resources and record stores exist.
 */
package xmen;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.util.Arrays;
import java.util.zip.Adler32;

import org.junit.Test;

/**
 * The rules the data rests on: config lookups, the text table, the record helpers, the checksum
 * and a map's ground line.
 */
public class DataRulesTest {

    @Test
    public void configLookupsTakeTheLineOfTheFirstMatchAndMissingKeysReadZero() {
        ConfigReader config = new ConfigReader();
        // A-SPEED first occurs on the first line, though it is also a prefix of A-SPEED-MAX; the
        // spaces around 4 are dropped, while the one inside x y is kept.
        config.text = "A-SPEED= 4 \nA-SPEED-MAX=9\nNAME=x y\n";
        assertEquals(4, config.getInt("A-SPEED"));
        assertEquals(9, config.getInt("A-SPEED-MAX"));
        assertEquals("x y", config.getValue("NAME"));
        assertEquals(0, config.getInt("B-SPEED"));
        assertNull(config.getValue("B-SPEED"));
    }

    @Test
    public void theTextTableGivesOneTextALineAndEmptyTextsOutsideIt() throws Exception {
        TextDraw text = Game.start().textRenderer;
        assertEquals(text.texts[17], text.text(17));
        assertEquals("", text.text(-1));
        assertEquals("", text.text(text.texts.length));
        String dialogue = text.text(202);
        // findIndex with 3 gives the end of the first segment and with 1 the end of its speaker,
        // which must lie inside it.
        int end = text.findIndex(dialogue, 3, 0);
        int speakerEnd = text.findIndex(dialogue, 1, 0);
        assertEquals("a segment holds its speaker", true, speakerEnd > 0 && speakerEnd < end);
        try {
            // A load that fails must leave the loaded table as it was.
            text.load("/no-such-table.txt");
            fail("a missing table loads");
        } catch (Exception expected) {
            assertEquals("the table stays", dialogue, text.text(202));
        }
    }

    @Test
    public void theChecksumIsAdler32EvenOverFullRunsOfHighBytes() {
        // 5552 is the longest run zlib sums before reducing modulo 65521, so two full runs of 0xff
        // bytes, which are -1 as Java bytes, check both the unsigned reading and the deferred
        // reduction.
        byte[] data = new byte[5552 * 2];
        Arrays.fill(data, (byte) 0xff);
        Adler32Checksum checksum = new Adler32Checksum();
        checksum.update(data, 0, data.length);
        Adler32 expected = new Adler32();
        expected.update(data, 0, data.length);
        assertEquals(expected.getValue(), checksum.getValue());
    }

    @Test
    public void aMapWithoutGroundHasItsGroundLineAtTheBottom() throws Exception {
        Game.start();
        MapBackground map = new MapBackground();
        map.backgroundIndex = 0;
        // -1 means no ground image, so the ground line falls to the map's height, 148.
        map.groundIndex = -1;
        map.imageIndices = new int[] {0};
        map.imageCount = 1;
        map.mapHeight = 148;
        map.loadImages();
        assertEquals(148, map.groundY);
    }

    @Test
    public void recordHelpersWriteLittleEndianAndKeepOneRecordAStore() throws Exception {
        byte[] data = new byte[14];
        // The writers return 4, 8 and 2 here, adding to 14; the low byte of -123456789, 0xeb,
        // comes first.
        int at = RecordUtil.writeInt(data, 0, -123456789);
        at += RecordUtil.writeLong(data, at, 0x0102030405060708L);
        at += RecordUtil.writeShort(data, at, (short) -2);
        assertEquals(14, at);
        assertEquals(0xeb, data[0] & 0xff);
        assertEquals(-123456789, RecordUtil.readInt(data, 0));
        assertEquals(0x0102030405060708L, RecordUtil.readLong(data, 4));
        assertEquals(-2, RecordUtil.readShort(data, 12));

        Game.start();
        RecordUtil.writeRecord("rules", new byte[] {1, 2, 3}, 3);
        // A second write to the same store replaces the record, and only the first 2 bytes given
        // are kept.
        RecordUtil.writeRecord("rules", new byte[] {4, 5, 6}, 2);
        assertArrayEquals(new byte[] {4, 5}, RecordUtil.readRecord("rules"));
        try {
            RecordUtil.readRecord("never-written");
            fail("a missing store reads");
        } catch (Exception expected) {
        }
    }
}
