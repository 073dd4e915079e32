/*
 * Loads the text table once and draws its entries, or plain strings, in the small proportional
 * font, plain or bold. load splits the file into a String array indexed by line, and text maps an
 * id to one of those strings. Every draw method sets the Graphics font and colour itself and
 * leaves them changed for the caller. drawTextBlock wraps at spaces and skips lines outside a
 * vertical window.
 */
package xmen;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * The text renderer. The text table, /text.txt, holds one UTF-8 text a line and the line number
 * is the text id. In dialogue texts the characters 1, 2 and 3 end the speaker, break the line and
 * end a segment. A colour of -1 draws white; an outline colour of -1 draws no outline.
 */
final class TextDraw extends DataFile {
    static TextDraw instance;
    static final Font FONT = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    static final Font BOLD = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_SMALL);
    String[] texts = new String[0];

    TextDraw() {
        instance = this;
    }

    final void load(String path) throws Exception {
        byte[] data = readResource(path);
        if (data == null) {
            throw new Exception(path);
        }
        // Only '\n' splits lines, so a carriage return before it stays at the end of the text.
        String all = new String(data, "UTF-8");
        Vector lines = new Vector();
        int start = 0;
        for (int end; (end = all.indexOf('\n', start)) != -1; start = end + 1) {
            lines.addElement(all.substring(start, end));
        }
        // The part after the last newline is always added: "a\nb\n" gives three texts, a, b and an
        // empty one.
        lines.addElement(all.substring(start));
        String[] table = new String[lines.size()];
        lines.copyInto(table);
        // texts is replaced only after the whole file is parsed, so a failed load leaves the old
        // table in place.
        texts = table;
    }

    /**
     * An id outside the table, such as -1 or any id before the table is loaded, is an empty text.
     */
    final String text(int id) {
        return id >= 0 && id < texts.length ? texts[id] : "";
    }

    final int drawText(Graphics g, int id, int x, int y, int font, int color) {
        return drawText(g, id, x, y, font, -1, 0, color);
    }

    /**
     * Draws text id left-aligned at x (align 0), centred on it (1) or ending at it (2). Font 0 is
     * plain and any other bold. Returns the x where the text ends.
     */
    final int drawText(Graphics g, int id, int x, int y, int font, int outline, int align, int color) {
        String s = text(id);
        Font f = font == 0 ? FONT : BOLD;
        // Example: centred, a 40-pixel text at x 88 starts at 68 and the method returns 108.
        int left = x - (align == 1 ? f.stringWidth(s) / 2 : align == 2 ? f.stringWidth(s) : 0);
        g.setFont(f);
        // The outline is the text drawn one pixel left, right, up and down, under the main colour.
        if (outline != -1) {
            g.setColor(outline);
            g.drawString(s, left - 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(s, left + 1, y, Graphics.TOP | Graphics.LEFT);
            g.drawString(s, left, y - 1, Graphics.TOP | Graphics.LEFT);
            g.drawString(s, left, y + 1, Graphics.TOP | Graphics.LEFT);
        }
        g.setColor(color == -1 ? 0xffffff : color);
        g.drawString(s, left, y, Graphics.TOP | Graphics.LEFT);
        return left + f.stringWidth(s);
    }

    /**
     * Draws a string such as a number, aligned as drawText aligns, and returns its width.
     */
    static int drawText(Graphics g, String s, int x, int y, int align, int color) {
        int width = FONT.stringWidth(s);
        g.setFont(FONT);
        g.setColor(color == -1 ? 0xffffff : color);
        g.drawString(s, x - (align == 1 ? width / 2 : align == 2 ? width : 0), y, Graphics.TOP | Graphics.LEFT);
        // Unlike the id version, this returns the width, not the end x.
        return width;
    }

    /**
     * Draws the characters start to end, both included, of a text. An empty range draws nothing.
     */
    static void drawSubstring(Graphics g, String text, int start, int end, int x, int y, int anchor, int color) {
        if (start >= 0 && end >= start) {
            g.setFont(FONT);
            g.setColor(color == -1 ? 0xffffff : color);
            // end is inclusive: start 2 and end 4 draw three characters.
            g.drawSubstring(text, start, end - start + 1, x, y, anchor);
        }
    }

    final int findIndex(String text, int marker, int from) {
        return text.indexOf(marker, from);
    }

    final int valueAt(String text, int index) {
        return text.charAt(index);
    }

    static int lineHeight() {
        return FONT.getHeight();
    }

    final int drawWrapped(Graphics g, int id, char separator, int x, int y, int font, int gap, int align, int color) {
        // The window from 0 to 208 is the full screen height.
        return drawTextBlock(g, text(id), separator, x, y, font, gap, align, 0, 208, color);
    }

    /**
     * Draws a text whose lines are split at separator and wrapped to the width between x and the
     * right margin of the same size. Only lines between top and bottom are drawn. Returns the y
     * below the last line.
     */
    final int drawTextBlock(Graphics g, String text, char separator, int x, int y, int font, int gap, int align, int top, int bottom, int color) {
        Font f = font == 0 ? FONT : BOLD;
        // Margins are equal on both sides: x 4 leaves 168 pixels of width.
        int width = 176 - 2 * x;
        int lineX = align == 1 ? ScreenPainter.panelMid : align == 2 ? 176 - x : x;
        int anchor = Graphics.TOP | (align == 1 ? Graphics.HCENTER : align == 2 ? Graphics.RIGHT : Graphics.LEFT);
        g.setFont(f);
        g.setColor(color == -1 ? 0xffffff : color);
        int start = 0;
        // Because of <=, a text that ends with the separator, or an empty text, still produces one
        // empty line that moves y down.
        while (start <= text.length()) {
            int end = text.indexOf(separator, start);
            if (end == -1) {
                end = text.length();
            }
            int lineStart = start;
            do {
                // Longest run that fits, broken after a space where there is one.
                int lineEnd = lineStart;
                int space = -1;
                while (lineEnd < end && f.substringWidth(text, lineStart, lineEnd + 1 - lineStart) <= width) {
                    if (text.charAt(lineEnd) == ' ') {
                        space = lineEnd + 1;
                    }
                    lineEnd++;
                }
                // A space found on the line wins over the overflow point. A word too wide for a
                // whole line is cut where it overflows, and one character is forced when none
                // fits, so the loop always advances.
                if (lineEnd < end && space > lineStart) {
                    lineEnd = space;
                } else if (lineEnd == lineStart && lineEnd < end) {
                    lineEnd++;
                }
                // Lines outside top and bottom are skipped but still move y, so scrolled text
                // keeps its positions.
                if (y + f.getHeight() > top && y < bottom) {
                    g.drawSubstring(text, lineStart, lineEnd - lineStart, lineX, y, anchor);
                }
                y += f.getHeight() + gap;
                lineStart = lineEnd;
            } while (lineStart < end);
            start = end + 1;
        }
        return y;
    }
}
