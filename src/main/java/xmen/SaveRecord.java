/*
 * Holds one saved score slot: a score, a level byte and a millisecond timestamp, plus cached
 * strings for drawing. readFrom reads a 4-byte int, one level byte and an 8-byte long, 13 bytes,
 * and returns the offset after them. writeTo writes the same fields in the same order and returns
 * its end offset, so several records can be chained through one array. readFrom calls
 * formatFields, but setting fields directly needs a formatFields call before drawRecord, which
 * only draws the cached strings. A score of -1 marks an empty slot.
 */
package xmen;

import java.util.Calendar;
import java.util.Date;

import javax.microedition.lcdui.Graphics;

final class SaveRecord
{
    int score;
    byte level;
    long timestamp;
    String scoreText;
    String dayText;
    String monthText;
    String yearText;
    
    public SaveRecord() {
        // -1 makes drawRecord show the empty-slot label instead of the score and date.
        this.score = -1;
    }
    
    /**
     * n is the top y of the entry and n2 the slot number, which picks label resource 282 + n2. The
     * method returns the value drawHeaderBar gave for this y.
     */
    final int drawRecord(final Graphics graphics, final int n, final int n2) {
        graphics.setClip(0, 0, 176, 208);
        int drawHeaderBar = ScreenPainter.drawHeaderBar(graphics, n, false);
        graphics.setColor(0);
        ScreenPainter.fillInsetRect(graphics, 23, n + 3, 10, 12);
        ScreenPainter.fillInsetRect(graphics, 37, n + 3, 122, 12);
        App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(282 + n2), 25, n + 3, 1, 6494464);
        graphics.setClip(0, 0, 176, 208);
        if (this.score > -1) {
            graphics.setColor(0);
            ScreenPainter.fillInsetRect(graphics, 37, n + 16, 64, 12);
            ScreenPainter.fillInsetRect(graphics, 103, n + 16, 56, 12);
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(57), 47, n + 4, 1, 6494464);
            TextDraw.drawText(graphics, this.scoreText, 150, n + 4, 2, -1);
            // X positions chain left to right: each drawText returns a width, the separator
            // resource 280 is drawn there, and 8 pixels are skipped before the next part.
            int n3 = 39 + TextDraw.drawText(graphics, this.dayText, 39, n + 17, 0, -1);
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(280), n3, n + 17, 1, -1);
            int n4 = n3 + 8;
            n3 = n4 + TextDraw.drawText(graphics, this.monthText, n4, n + 17, 0, -1);
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(280), n3, n + 17, 1, -1);
            int n5 = n3 + 8;
            TextDraw.drawText(graphics, this.yearText, n5, n + 17, 0, -1);
            n3 = App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(59), 106, n + 17, 1, 16755968) + 2;
            String energyItemsText;
            // Levels below 16 split into groups of four: level 6 shows 2 here and 3 as the stage.
            // From 16 on this shows 5 and the stage is level - 15, so level 17 shows 2.
            if (this.level < 16) {
                energyItemsText = new StringBuffer().append("").append(this.level / 4 + 1).toString();
            }
            else {
                energyItemsText = "5";
            }
            int n6 = n3 + TextDraw.drawText(graphics, energyItemsText, n3, n + 17, 0, -1);
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(280), n6, n + 17, 1, -1);
            n6 += 8;
            String stageText;
            if (this.level < 16) {
                stageText = new StringBuffer().append("").append(this.level % 4 + 1).toString();
            }
            else {
                stageText = new StringBuffer().append("").append(this.level - 15).toString();
            }
            TextDraw.drawText(graphics, stageText, n6, n + 17, 0, -1);
        }
        else {
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(60), 65, n + 4, 1, 6494464);
        }
        return drawHeaderBar;
    }
    
    final int readFrom(final byte[] array, int n) {
        this.score = RecordUtil.readInt(array, n);
        n += 4;
        // The level is a single byte between the int and the long.
        this.level = array[n++];
        this.timestamp = RecordUtil.readLong(array, n);
        n += 8;
        this.formatFields();
        return n;
    }
    
    final void formatFields() {
        this.scoreText = String.valueOf(this.score);
        // Calendar fields 5, 2 and 1 are DAY_OF_MONTH, MONTH and YEAR, read in the default time
        // zone.
        final Calendar instance = Calendar.getInstance();
        instance.setTime(new Date(this.timestamp));
        this.dayText = new StringBuffer().append("").append(instance.get(5)).toString();
        // Calendar months are zero-based
        this.monthText = new StringBuffer().append("").append(instance.get(2) + 1).toString();
        this.yearText = new StringBuffer().append("").append(instance.get(1)).toString();
    }
    
    final int writeTo(final byte[] array, int n) {
        n += RecordUtil.writeInt(array, n, this.score);
        array[n++] = this.level;
        n += RecordUtil.writeLong(array, n, this.timestamp);
        return n;
    }
}
