/*
 * Runs a three-state intro driven by repeated paint calls. State 1 shows two logos, state 2
 * advances loading step by step under a progress bar, and state 3 shows the cover with a blinking
 * prompt until a key press sends the app to the menu screen. frame counts paints and is reset at
 * each state change. start must run first to set state 1 and load the logos, and release drops all
 * three images.
 */
package xmen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class SplashScreen extends Screen {
	boolean blink;

	Image activisionLogo;
	Image marvelLogo;
	Image coverImage;

	int frame = 0;

	int	targetScreen;

	/**
	 * In state 3 any key sets targetScreen, and the scene switch happens on the next paint.
	 */
	final void handleKey(int deltaMS)
    {
        switch(state)
        {
        case 3:
            targetScreen = 12;
            break;
        default:
            break;
        }
    }

    final void paintScreen(Graphics g)
    {
    	App.instance.fillBackground(g, 0x000000);
        switch(state)
        {
        case 1:
        	g.drawImage(marvelLogo, ScreenPainter.panelMid, 55, Graphics.HCENTER | Graphics.TOP);
            g.drawImage(activisionLogo, ScreenPainter.panelMid, 150, Graphics.HCENTER | Graphics.TOP);
            // The logos stay up for paints with frame 0 to 9. On frame 10 they are dropped and
            // state 2 begins, with frame ending at 1 after the increment below.
            if(frame > 9)
            {
                frame = 0;
                marvelLogo = null;
                activisionLogo = null;
                System.gc();
                state = 2;
            }
            break;

        case 2:
            // frame doubles as the load step passed to advanceLoad. An exception resets it to 0,
            // so after the increment loading restarts from step 1.
            if(frame > 0)
            {
                try
                {
                    if(App.instance.advanceLoad(frame))
                    {
                        frame = 0;
                        coverImage = Image.createImage("/cover.png");
                        state = 3;
                    }
                }
                catch(Exception exception) {
                	frame = 0;
                }
            }
            ScreenPainter.drawProgressBar(g, 181, frame, 7);
            break;

        case 3:
            g.drawImage(coverImage, ScreenPainter.panelMid, 208, Graphics.HCENTER | Graphics.BOTTOM);
            // blink flips on every paint, so the prompt shows on every other frame.
            blink = !blink;
            if(blink)
            {
                App.instance.textRenderer.drawText(g, ResourceIds.passThrough(43), ScreenPainter.panelMid, 180, 1, 0, 1, 0xde4a00);
            }
            if(targetScreen == 12)
            {
            	App.instance.setScene(App.instance.menuScreen);
            }
            break;

        default:
            break;
        }
        frame++;
    }

	final void start()
    {
		state = 1;
        frame = 0;
        try
        {
        	marvelLogo = Image.createImage("/marvel.png");
    		activisionLogo = Image.createImage("/activision.png");
        }
        catch(Exception exception) { }
    }

	final void release()
    {
        coverImage = null;
		marvelLogo = null;
		activisionLogo = null;
        System.gc();
    }

}
