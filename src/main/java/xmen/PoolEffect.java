/*
 * Provides short hit sparks that recycle through a static pool. preload loads five three-image
 * runs once. obtain reuses a pooled spark or makes one, places it on the target and starts it.
 * updateAnim clears regenerating when the runs are used up, and onIdle returns the spark to the
 * pool. Sparks never move and cast no shadow.
 */
package xmen;

import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * A hit spark: a short run of images shown over the actor that was hit. Spent sparks go back to a
 * shared pool.
 */
final class PoolEffect extends Actor {
    static Image[] flashImages;
    static Image[] burstImages;
    static Image[] ringImages;
    static Image[] sparkImages;
    static Image[] smokeImages;
    private static Vector pool = new Vector();
    Image[] images;
    int frame;
    int runs;

    /**
     * Loads the five runs, /fx/NAME_0.png to /fx/NAME_2.png.
     */
    static void preload() throws Exception {
        flashImages = loadRun("flash");
        burstImages = loadRun("burst");
        ringImages = loadRun("ring");
        sparkImages = loadRun("spark");
        smokeImages = loadRun("smoke");
    }

    private static Image[] loadRun(String name) throws Exception {
        Image[] run = new Image[3];
        for (int i = 0; i < run.length; i++) {
            run[i] = Image.createImage("/fx/" + name + "_" + i + ".png");
        }
        return run;
    }

    /**
     * A spark that plays images runs times over target, drawn just in front of it.
     */
    static PoolEffect obtain(Image[] images, Actor target, int runs) {
        PoolEffect effect;
        if (pool.isEmpty()) {
            effect = new PoolEffect();
        } else {
            // The pool is a stack: the most recently returned spark is handed out first.
            effect = (PoolEffect) pool.lastElement();
            pool.removeElementAt(pool.size() - 1);
        }
        effect.images = images;
        effect.runs = runs;
        effect.frame = 0;
        effect.posX = target.posX;
        effect.posY = target.posY + 1;
        effect.height = target.height - 24;
        effect.regenerating = true;
        effect.alive = false;
        return effect;
    }

    public final void tick() {
    }

    public final void applyMotion() {
    }

    public final void drawShadow(Graphics g, int color) {
    }

    public final void paint(Graphics g) {
        g.drawImage(images[frame], viewX + posX, posY + height, Graphics.HCENTER | Graphics.VCENTER);
    }

    public final void updateAnim() {
        if (++frame >= images.length) {
            frame = 0;
            // runs counts whole cycles: with 3 images and runs 2 the spark shows frames 0, 1, 2,
            // 0, 1, 2 and then stops; runs 0 or 1 both give one cycle.
            if (--runs <= 0) {
                regenerating = false;
            }
        }
    }

    final void onIdle() {
        // Nothing stops a spark being added twice, so onIdle must run once per obtain.
        pool.addElement(this);
    }
}
