/*
 * Scrollable help page of headed sections with wrapped text. scrollOffset, zero or negative,
 * shifts everything drawMenu draws; handleKey keeps it between scrollLimit and 0, and the scroll
 * bar places itself at offset over limit. onEnter resets both on each entry, and the left soft key
 * leaves through changeScene to pendingScreen.
 */
package xmen;

import javax.microedition.lcdui.Graphics;

class HelpScreen extends SubMenuScreen {
   int scrollOffset = 0;
   /**
    * Target of the left soft key; after clearPending it is null, which changeScene turns into the
    * main menu.
    */
   BaseScreen pendingScreen;
   /**
    * Most negative allowed offset; drawMenu divides by it, so it must not be zero when painting.
    */
   int scrollLimit;

   final void clearPending() {
      this.pendingScreen = null;
   }

   /**
    * Final, so subclasses such as AboutScreen change the page by overriding drawMenu instead.
    */
   final void paintScreen(Graphics graphics) {
      super.paintScreen(graphics);
   }

   final void paintFooter(Graphics graphics, int x, int y) {
      // Blanks the area below y across the full 176x208 screen so scrolled text does not show
      // through the footer.
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(0);
      // Height 208 - y reaches the bottom edge; for y 190 it fills 18 px.
      graphics.fillRect(0, y, 176, 208 - y);
      super.paintFooter(graphics, x, y);
   }

   final void paintHeader(Graphics graphics, int x, int y) {
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(0);
      // The 38 px header band hides text scrolled above it. The scroll bar starts just below it.
      graphics.fillRect(0, 0, 176, 38);
      super.paintHeader(graphics, x, y);
   }

   // key 2 scrolls up, key 8 scrolls down
   void handleKey(int key) {
      // Key codes are the characters '2' and '8'. scrollOffset stays between scrollLimit and 0 and
      // moves 128 px per press.
      switch(key) {
      case 50:
         this.scrollOffset += 128;
         if(this.scrollOffset > 0) {
            this.scrollOffset = 0;
         }

         App.instance.repaint();
         break;
      case 56:
         this.scrollOffset -= 128;
         if(this.scrollOffset < this.scrollLimit) {
            this.scrollOffset = this.scrollLimit;
         }

         App.instance.repaint();
      }

      if(App.isLeftSoftKey(key)) {
         this.changeScene(this.pendingScreen);
      }

   }

   void drawMenu(Graphics graphics, int top) {
      // Each section is a shadowed heading bar, a 1 px rule, a label and wrapped text. The fixed
      // gaps after each text block match its length, and from the fourth section on the y returned
      // by drawWrapped is used instead.
      top += this.scrollOffset;
      // All later y values derive from top, so one offset moves the whole page.
      int y = top + 7;
      graphics.setClip(0, 0, 176, 208);
      // 6494464 is 0x631900, the same colour as the scroll bar.
      graphics.setColor(6494464);
      // Heading box from y + 4, 14 px tall, with the rule at y + 18; with y = top + 7 these are
      // top + 11 and top + 25.
      ScreenPainter.fillShadowRect(graphics, 0, y - 5 + 9, 70, 14);
      graphics.fillRect(0, y + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(47), 2, y + 6, 1, 16755968);
      y += 25;
      graphics.setClip(0, 0, 176, 208);
      // Anchor 20 is TOP | LEFT (16 + 4).
      graphics.drawImage(App.instance.iconA, 20, y, 20);
      graphics.drawImage(App.instance.iconB, 70, y, 20);
      graphics.drawImage(App.instance.iconC, 110, y, 20);
      graphics.drawImage(App.instance.iconD, 125, y + 2, 20);
      y += 22;
      // White for the wrapped text; headings switch back to 6494464 before each bar.
      graphics.setColor(255, 255, 255);
      App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(180), '~', 5, y, 1, 2, 0, -1);
      y += 30;
      graphics.setColor(6494464);
      ScreenPainter.fillShadowRect(graphics, 0, y - 5 + 9, 70, 14);
      graphics.fillRect(0, y + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(48), 2, y + 6, 1, 16755968);
      y += 23;
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255, 255, 255);
      App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(181), '~', 2, y, 1, 2, 0, -1);
      // A fixed 138 px gap follows text 181, so the next heading does not move with that text's
      // drawn height.
      y += 138;
      graphics.setColor(6494464);
      ScreenPainter.fillShadowRect(graphics, 0, y - 5 + 9, 70, 14);
      graphics.fillRect(0, y + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(49), 2, y + 6, 1, 16755968);
      y += 23;
      graphics.setClip(0, 0, 176, 208);
      // From here the y returned by drawWrapped places the next heading, so this section's height
      // follows its text.
      int next = App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(182), '~', 2, y, 1, 2, 0, -1);
      graphics.setColor(6494464);
      ScreenPainter.fillShadowRect(graphics, 0, next - 5 + 9, 70, 14);
      graphics.fillRect(0, next + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(50), 2, next + 6, 1, 16755968);
      next += 23;
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255, 255, 255);
      App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(183), '~', 2, next, 1, 2, 0, -1);
      // Fixed gaps again after texts 183 and 184.
      next += 60;
      graphics.setColor(6494464);
      ScreenPainter.fillShadowRect(graphics, 0, next - 5 + 9, 70, 14);
      graphics.fillRect(0, next + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(51), 2, next + 6, 1, 16755968);
      next += 23;
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255, 255, 255);
      App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(184), '~', 2, next, 1, 2, 0, -1);
      next += 168;
      graphics.setColor(6494464);
      ScreenPainter.fillShadowRect(graphics, 0, next - 5 + 9, 70, 14);
      graphics.fillRect(0, next + 6 + 6 + 6, 176, 1);
      App.instance.textRenderer.drawText(graphics, ResourceIds.passThrough(52), 2, next + 6, 1, 16755968);
      next += 23;
      graphics.setClip(0, 0, 176, 208);
      graphics.setColor(255, 255, 255);
      App.instance.textRenderer.drawWrapped(graphics, ResourceIds.passThrough(185), '~', 2, next, 1, 2, 0, -1);
      graphics.setClip(0, 0, 176, 208);
      // The bar runs from 38 at offset 0 to 170 at offset -630, since -630 * 132 / -630 = 132.
      graphics.setColor(6494464);
      // scroll bar
      graphics.fillRect(170, 38 + this.scrollOffset * 132 / this.scrollLimit, 5, 20);
   }

   void onEnter() {
      // The content extends 630 px beyond what fits on screen.
      this.scrollLimit = -630;
      this.scrollOffset = 0;
      // The parent's onEnter runs after the reset; AboutScreen replaces scrollLimit only after
      // this method returns.
      super.onEnter();
   }

   HelpScreen() {
      // These values are fixed for the page's life; onEnter resets only the scrolling.
      this.title = ResourceIds.passThrough(46);
      super.footer = -1;
      this.extraLabel = -1;
      this.subtitle = ResourceIds.passThrough(8);
   }
}
