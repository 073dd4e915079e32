/*
 * Every subclass gets full-screen mode, set before its own constructor body runs.
 */
package com.pellevel.ui;

import javax.microedition.lcdui.Canvas;

/**
 * Common base of the game's canvases: a Canvas that takes the whole screen.
 */
public abstract class UiCanvas extends Canvas {
    protected UiCanvas() {
        setFullScreenMode(true);
    }
}
