/*
 * A single shared message bar. show records the message, the enabled soft keys, an auto-hide timer
 * and a centered vertical position; paintBar draws it each frame and counts the timer down;
 * pressResult turns soft-key presses into choice 1 or 2 while a choice is offered.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

final class SoftKeyBar {
   int barY;
   int messageId;
   int textHeight;
   int timer;
   boolean hasChoice;
   int result;
   boolean visible;
   boolean leftOn;
   boolean noIcon;
   boolean rightOn;
   boolean topAligned;
   TextDraw textRenderer;
   static SoftKeyBar INSTANCE = new SoftKeyBar();

   final void hide() {
      this.visible = false;
   }

   private void drawButtons(Graphics graphics, int x, int y, int width) {
      // Three slots sit on row 191 at x -4, 59 and 118: leftOn colors the slot at 118 and rightOn
      // the slot at -4.
      App.instance.fillBackground(graphics, 0);
      if (this.leftOn) {
         graphics.setColor(14567936);
      } else {
         graphics.setColor(6494464);
      }

      ScreenPainter.fillInsetRect(graphics, 118, 191, 61, 16);
      graphics.setColor(6494464);
      ScreenPainter.fillInsetRect(graphics, 59, 191, 57, 16);
      if (this.rightOn) {
         graphics.setColor(14567936);
      } else {
         graphics.setColor(6494464);
      }

      ScreenPainter.fillInsetRect(graphics, -4, 191, 61, 16);
      // With both keys on, both slots get a label; with only the right key on, just the slot at -4
      // gets one.
      if (this.leftOn && this.rightOn) {
         App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(45), 143, 193, 1, -1);
         App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(44), 22, 193, 1, -1);
      } else {
         if (this.rightOn) {
            App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(8), 17, 193, 1, -1);
         }

      }
   }

   SoftKeyBar() {
   }

   public final boolean isVisible() {
      return this.visible;
   }

   /**
    * Returns -1 when the bar is hidden or offers no choice. The left soft key, other than key code
    * 53, gives 1 if either key is on; the right soft key gives 2 only when both are on. The value
    * is also kept in result.
    */
   final int pressResult(int keyCode) {
      if (this.visible && this.hasChoice) {
         if (App.isLeftSoftKey(keyCode) && keyCode != 53) {
            if (this.leftOn) {
               return this.result = 1;
            }

            if (this.rightOn) {
               return this.result = 1;
            }
         } else if (App.isRightSoftKey(keyCode) && this.rightOn && this.leftOn) {
            return this.result = 2;
         }
      }

      return -1;
   }

   final void paintBar(Graphics graphics) {
      if (this.visible) {
         this.drawButtons(graphics, 10, this.barY, 156);
         if (!this.noIcon) {
            this.textRenderer.drawText(graphics, this.messageId, ScreenPainter.panelMid, this.barY + 5, 1, 0, 1, -1);
         }
      }

      // A timer of 0 keeps the bar up until hide; the countdown runs even while the bar is hidden.
      if (this.timer > 0) {
         --this.timer;
         if (this.timer == 0) {
            this.visible = false;
         }
      }

   }

   public final void show(int messageId, boolean leftOn, boolean rightOn, int timer, boolean topAligned) {
      this.showInternal(messageId, leftOn, rightOn, timer, false, topAligned);
   }

   private void showInternal(int messageId, boolean leftOn, boolean rightOn, int timer, boolean noIcon, boolean topAligned) {
      this.topAligned = topAligned;
      this.leftOn = leftOn;
      this.rightOn = rightOn;
      this.messageId = messageId;
      this.noIcon = noIcon;
      this.textRenderer = App.instance.textRenderer;
      this.hasChoice = leftOn || rightOn;
      this.timer = timer;
      if (!this.noIcon) {
         this.textHeight = TextDraw.lineHeight() + 10;
         // Subtraction binds before the shift, so a 14-pixel line height gives textHeight 24 and
         // barY (208 - 24) >> 1 = 92.
         this.barY = 208 - this.textHeight >> 1;
      }

      // With a choice the bar moves up 8, for example from 92 to 84.
      if (this.hasChoice) {
         this.barY -= 8;
      }

      this.visible = true;
   }
}
