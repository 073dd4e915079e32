/*
 * Shows up to four splash images one after another, each centred on a black screen, and lets any
 * key or touch cut the current one short. run() loads an image, repaints it at once, then sleeps
 * in 100 ms ticks until frameCounter passes 8. The key and pointer handlers route through
 * hideNotify(), which raises the counter so the tick loop ends at its next check.
 */
package com.pellevel.logo;

import com.pellevel.ui.UiCanvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class SplashScreen extends UiCanvas implements Runnable {
    public int frameCounter = 0;
    public int imageIndex = 0;
    public Image splashImage;

    private static void sleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (Exception e) {
        }
    }

    protected final void keyPressed(int code) {
        hideNotify();
    }

    protected final void paint(Graphics g) {
        if (this.splashImage != null) {
            g.setColor(0);
            // Covers more than any screen this targets, so no old image shows at the edges.
            g.fillRect(0, 0, 1000, 1000);
            // Anchor 17 is Graphics.HCENTER | TOP, so x is the image centre; y puts the image
            // midway down the screen.
            g.drawImage( this.splashImage,getWidth() / 2, (getHeight() - this.splashImage.getHeight()) / 2, 17);
        }
    }

    protected final void pointerPressed(int x, int y) {
        hideNotify();
    }

    // Shows /l/0.png to /l/3.png, each for about nine ticks of 100 ms.
    public final void run() {
        do {
            try {
                this.splashImage = Image.createImage(new StringBuffer()
                        .append("/l/").append(imageIndex++).append(".png").toString());
            } catch (Exception e) {
            }
            if (this.splashImage != null) {
                repaint();
                serviceRepaints();
                // The counter resets only when an image loaded. After a failed load it keeps its
                // old value (9, or 101 after a skip), so the next ++ already exceeds 8 and only
                // one 100 ms tick passes.
                this.frameCounter = 0;
            }
            do {
                sleep(100);
            } while (++this.frameCounter <= 8);
            // Cleared so that a failed load in the next round is seen as null rather than reusing
            // the old image.
            this.splashImage = null;
        } while (imageIndex < 4);
    }

    // Pushing the counter past its limit skips the current image.
    protected final void hideNotify() {
        this.frameCounter = 100;
    }
}
