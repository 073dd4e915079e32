package xmen;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.midlet.MIDlet;

/**
	 * Main game canvas and rendering system.
	 * Handles game rendering, input, and screen management.
	 */
abstract class BaseCanvas extends com.pellevel.ui.UiCanvas implements Runnable {
	
	/* === State === */
	private boolean running = true;
	private Thread gameThread;
	public static int idCounter = 0;
	/** Pending clear screen color */
	private int pendingClearColor = -1;
	
	/* === Screen Management === */
	/** Reference to main application */
	MIDlet midlet = null;
	/** Current active screen */
	BaseScreen currentScene = null;
	/** Whether waiting for frame render */
	boolean frameWaiting = false;
	
	/* === Display === */
	/** Canvas dimensions */
	int width;
	int height;
	 /** Positioning offsets */
	private int offsetX;
	private int offsetY;
	/** Frame timing in milliseconds */
	public static int frameTime;
	
	/**
	 * Constructor - sets up canvas dimensions and positioning.
	 * 
	 * @param w Desired canvas width
	 * @param h Desired canvas height
	 */
	BaseCanvas(int w, int h) {
		width = w;
		height = h;
		// Center content on 176x208 screen
		offsetX = (176 - w) >> 1;
		offsetY = (208 - h) >> 1;
	}
	
	/*	########## Game Loop Control ########## */
	
	final void stopThread() {
		// Clearing the field makes run() leave its loop after the current frame. The thread itself
		// is not interrupted.
		gameThread = null;
	}
	
	final void pause(long duration) {
		if (running) {
			try {
				Thread.sleep(duration);
			} catch (Exception ex) {
				return;
			}
		}
	}
	
	private void requestClear(int color) {
		if (running) {
			pendingClearColor = color;
			// Request full screen repaint (Canvas x,y,width,height)
			repaint(0, 0, 176, 224);
		}
	}
	
	final void fillBackground(Graphics graphics, int c) {
		setClipArea(graphics);
		graphics.setColor(c);
		graphics.fillRect(0, 0, width, height);
	}
	
	public final int getGameAction(int keyCode) {
		try {
			// Digit keys and codes -6 and -7 map to no game action (-1), so screens see them only
			// as raw key codes.
			if (isDigitKey(keyCode) || keyCode == -6 || keyCode == -7) {
				return -1;
			}
			return super.getGameAction(keyCode);
		} catch (Exception ex) {
			return -1;
		}
	}
	
	public final void hideNotify() {
		// A hide during battle state 1 switches the scene to the battle's text renderer.
		if (BattleScreen.instance != null && 
			BattleScreen.instance.state == 1) {
			App.instance.setScene(BattleScreen.instance.pauseMenu);
		}
	}
	
	final void show() {
		Display.getDisplay(midlet).setCurrent(this);
		startThread();
	}
	
	/*	########## Drawing Helpers ########## */
	
	private void setClipArea(Graphics g) {
		if (running) {
			g.setClip(0, 0, width, height);
		}
	}
	
	private static boolean isDigitKey(int keyCode) {
		if (keyCode >= 48 && keyCode <= 57) {
			return true;
		}
		return false;
	}
	
	public void keyPressed(int keyCode) {
		if (currentScene != null) {
			currentScene.handleKey(keyCode);
		}
	}
	
	public void keyReleased(int keyCode) {
		if (currentScene != null) {
			currentScene.onKeyReleased(keyCode);
		}
	}
	
	void init() {}
	
	final void quit() {
		midlet.notifyDestroyed();
	}
	
	public final void paint(Graphics g) {
		if (running) {
			// -1 marks that no clear is pending. It is reset after one fill, so each request
			// clears the screen once.
			if (pendingClearColor != -1) {
				g.setColor(pendingClearColor);
				g.fillRect(0, 0, 176, 224);
				pendingClearColor = -1;
			}
			
			if (currentScene != null) {
				// Translate before clipping so the scene draws in its own 0..width and 0..height
				// space.
				g.translate(offsetX, offsetY);
				g.clipRect(0, 0, width, height);
				paintScene(g);
			}
			
			// Black out the border around the 176x208 view
			g.setClip(-10, -10, 196, 228);
			g.setColor(0);
			g.fillRect(0, -10, 176, 10);
			g.fillRect(0, 208, 176, 10);
			g.fillRect(-10, -10, 10, 228);
			g.fillRect(176, -10, 10, 228);
			// This releases the polling loop in waitForFrame().
			frameWaiting = false;
		}
	}
	
	void paintScene(Graphics g) {
		currentScene.paintScreen(g);
	}
	
	/*	########## Game Loop ########## */
	
	public final void run() {
		System.out.println("run--------");
		// A stopped loop ends even when show has already started the next thread.
		while (gameThread == Thread.currentThread()) {
			runFrame(frameTime);
		}
	}
	
	private void waitForFrame() {
		if (running) {
			frameWaiting = true;
			repaint(0, 0, 176, 224);
			try {
				int waitCount = 0;
				// Poll every 100 ms until paint() clears the flag, giving up after 150 polls
				// (about 15 s) so a lost repaint cannot stall the loop.
				while (waitCount < 150 && frameWaiting) {
					Thread.sleep(100L);
					waitCount++;
				}
			} catch (Exception ex) {
				return;
			}
		}
	}
	
	private void runFrame(long time) {
		if (running) {
			long startTime = System.currentTimeMillis();
			waitForFrame();
			long elapsed = System.currentTimeMillis() - startTime;
			
			// Sleep only for what is left of the frame budget. A slow frame starts the next one at
			// once.
			if (elapsed < time) {
				pause(time - elapsed);
			}
		}
	}
	
	/*	######### Scene Control ########## */
	
	void setScene(BaseScreen scene) {
		if (currentScene != null) {
			// The old scene's onExit() always runs before the new scene's onEnter(). A null scene
			// throws here.
			currentScene.onExit();
		}
		currentScene = scene;
		currentScene.onEnter();
	}
	
	/*	#########################################
			Lifecycle Events
		#########################################*/
	
	public final void showNotify() {
		startThread();
	}
	
	final void startThread() {
		// The lock keeps show() and showNotify() from starting a second thread.
		synchronized (this) {
			if (gameThread == null) {
				gameThread = new Thread(this);
				gameThread.start();
			}
		}
		// Each start also queues a one-time black clear of the whole area.
		requestClear(0);
	}
}
