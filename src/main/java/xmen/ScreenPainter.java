/*
 * Static drawing helpers for menu panels: stripes, header bars, a progress bar, boxes and outlines
 * drawn with fixed colors, several of them first resetting the clip to 0,0,176,208. The Canvas
 * paint method is empty, so the class only serves these helpers and its public layout values, one
 * of which SoftKeyBar uses as its text x.
 */
package xmen;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

final class ScreenPainter extends Canvas {
   public static int panelTop = 58;
   public static int panelLeft = 104;
   public static int panelMid = 88;

   // Averages the RGB channels into a gray color
   private static int toGray(int rgb) {
      rgb = ((rgb >> 16 & 255) + (rgb >> 8 & 255) + (rgb & 255)) / 3;
      return rgb << 16 | rgb << 8 | rgb;
   }

   static void fillShadowRect(Graphics graphics, int x, int y, int width, int height) {
      graphics.fillRect(x, y, width, height);

      // Row r gets r + 1 extra pixels past the right edge, so for height 3 the shadow widths are
      // 1, 2 and 3, making a diagonal edge.
      for(int row = 0; row < height; ++row) {
         graphics.fillRect(x + width, y + row, row + 1, 1);
      }

   }

   static void drawDividerLines(Graphics graphics, int y) {
      // The clip is reset first so a clip left by earlier drawing cannot cut the stripes; the
      // three bands cover 5 rows starting at y.
      graphics.setClip(0, 0, 176, 208);
      int width = 176;
      graphics.setColor(16755968);
      graphics.fillRect(0, y, width, 1);
      graphics.setColor(11878912);
      graphics.fillRect(0, y + 1, width, 2);
      graphics.setColor(6494464);
      graphics.fillRect(0, y + 3, width, 2);
   }

   static void drawProgressBar(Graphics graphics, int y, int value, int max) {
      graphics.setClip(0, 0, 176, 208);
      // Multiplying before dividing keeps precision: value 50 of max 100 gives 80 pixels. max 0
      // throws an ArithmeticException.
      int fillWidth = 161 * value / max;
      graphics.setColor(14567936);
      graphics.drawRect(6, y, 165, 5);
      graphics.fillRect(8, y + 2, fillWidth, 1);
      graphics.setColor(16755968);
      graphics.fillRect(8, y + 3, fillWidth, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(42), 135, y + 7, 1, 14567936);
   }

   /**
    * The four corner pixels are left out, and the outline spans width + 1 by height + 1 pixels.
    */
   static void drawFrameOutline(Graphics graphics, int x, int y, int width, int height) {
      graphics.fillRect(x + 1, y, width - 1, 1);
      graphics.fillRect(x, y + 1, 1, height - 1);
      graphics.fillRect(x + 1, y + height, width - 1, 1);
      graphics.fillRect(x + width, y + 1, 1, height - 1);
   }

   /**
    * Returns y + 28, the row of the bar's bottom line; grayed draws the same three bands passed
    * through toGray.
    */
   static int drawHeaderBar(Graphics graphics, int y, boolean grayed) {
      if (grayed) {
         graphics.setColor(toGray(11878912));
         graphics.fillRect(0, y, 176, 1);
         graphics.setColor(toGray(6494464));
         graphics.fillRect(0, y + 1, 176, 27);
         graphics.setColor(toGray(11878912));
         graphics.fillRect(0, y + 28, 176, 1);
         return y + 28;
      } else {
         graphics.setColor(11878912);
         graphics.fillRect(0, y, 176, 1);
         graphics.setColor(6494464);
         graphics.fillRect(0, y + 1, 176, 27);
         graphics.setColor(11878912);
         graphics.fillRect(0, y + 28, 176, 1);
         return y + 28;
      }
   }

   /**
    * Same three colors as drawDividerLines in reverse order, with band heights 2, 2 and 1.
    */
   static void drawTopStripes(Graphics graphics, int y) {
      graphics.setClip(0, 0, 176, 208);
      int width = 176;
      graphics.setColor(6494464);
      graphics.fillRect(0, y, width, 2);
      graphics.setColor(11878912);
      graphics.fillRect(0, y + 2, width, 2);
      graphics.setColor(16755968);
      graphics.fillRect(0, y + 4, width, 1);
   }

   static void drawFilledBox(Graphics graphics, int x, int y, int width, int height, int fillColor, int borderColor) {
      graphics.setColor(fillColor);
      graphics.fillRect(x, y, width, height);
      graphics.setColor(borderColor);
      // Drawn at width - 1 and height - 1 so the border stays inside the filled area.
      graphics.drawRect(x, y, width - 1, height - 1);
   }

   /**
    * The two overlapping rectangles leave the four corner pixels unfilled.
    */
   static void fillInsetRect(Graphics graphics, int x, int y, int width, int height) {
      graphics.fillRect(x + 1, y, width - 2, height);
      graphics.fillRect(x, y + 1, width, height - 2);
   }

   public final void paint(Graphics graphics) {
   }
}
