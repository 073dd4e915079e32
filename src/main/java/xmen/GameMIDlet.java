/*
 * Starts the game from MIDlet.startApp. On the first call it shows the splash and runs it on the
 * calling thread, so startApp blocks until the splash sequence ends. It then builds App, wires it
 * to this MIDlet, starts its thread, initialises it and shows it. destroyApp stops the game thread
 * if one exists.
 */
package xmen;

import com.pellevel.logo.SplashScreen;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class GameMIDlet extends MIDlet
{
  private boolean firstRun = true;
  private BaseCanvas game;
  private boolean resumed = false;
  
  public final void destroyApp(boolean unconditional) {
    if(game != null)game.stopThread();
  }
  
  private void startGame()
  {
    game.init();
    // Cleared here, so later startApp calls skip the whole first-run block.
    firstRun = false;
  }
  
  public final void pauseApp() {
    
  }
  
  private void attachGame(BaseCanvas g)
  {
    game = g;
    // The back reference is set before the game thread starts.
    game.midlet = this;
    Display.getDisplay(this);
    game.startThread();
  }
  
  public final void startApp() {
    if(firstRun) { 
      SplashScreen splash = new SplashScreen();
      Display.getDisplay(GameMIDlet.this).setCurrent(splash);
      // This is a direct call, not a new thread; control returns only after the last image's ticks
      // end.
      splash.run();
      attachGame(new App());
      startGame();
      if(game != null ) {
        if(!this.resumed) {
          this.resumed = true;
            game.show();   
        } else {
          game.startThread();
        }
      }
    }
  }
}
