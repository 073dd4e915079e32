/*
 * Plays frame-based sprite animations. loadImages builds a stored and a mirrored copy of each body
 * and attachment image, and loadFrames parses a packed animation file into SpriteTable and
 * SpriteFrame objects. Each tick, updateAnim steps one frame and applyMotion moves the sprite by
 * that frame's motion. Animations requested while a non-default one plays wait in a queue of five
 * and start in order as each one ends; with the queue empty, onAnimEnd returns to defaultAnim.
 * Positions are clamped to static bounds shared by every instance, and painting adds the shared
 * viewX. Images and frames must be loaded, or shared in through copyResourcesTo, before setAnim or
 * painting.
 */
package xmen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class SpriteAnimator extends DataFile
{
    /**
     * Horizontal view offset added to every sprite's posX when painting.
     */
    public static int viewX;
    /**
     * Lower clamp bounds for posX and posY, set together with maxX and maxY by setBounds.
     */
    static int minX;
    static int minY;

    /**
     * The animation returned to when one ends with nothing queued. While it plays, queueAnim
     * starts requests at once instead of queueing them.
     */
    public int defaultAnim;
    /**
     * Number of valid entries at the front of queue; the oldest is at index 0.
     */
    int queueCount;
    /**
     * Smallest and largest shortsC value over every frame parsed by loadFrames. copyResourcesTo
     * passes them on.
     */
    int minPos;
    int maxPos;
    int nameId;

    /**
     * Body images as stored; framesRight holds their mirrored copies.
     */
    Image[] framesLeft;
    Image[] framesRight;
    /**
     * Attachment images drawn around the body, as stored and mirrored.
     */
    Image[] framesLeftAlt;
    Image[] framesRightAlt;
    /**
     * Animations by index, each holding its frames in order.
     */
    SpriteTable[] animations;
    /**
     * 1 or -1. It multiplies X motion and drawing offsets, and placeAt resets it to 1.
     */
    int facing;
    int frameIndex;
    int animIndex;
    int posX;
    int posY;
    /**
     * Vertical offset added to posY when painting. It is accumulated from frame motion, reset
     * whenever an animation changes, and never clamped.
     */
    int height;
    SpriteFrame currentFrame;
    int[] queue;
    static int maxX;
    static int maxY;

    SpriteAnimator()
    {
        this.defaultAnim = 0;
        this.animIndex = 0;
        this.frameIndex = 0;
        this.queueCount = 0;
        this.queue = new int[5];
        this.nameId = -1;
        // These start at 1000 and -1000 so that the first shortsC value read in loadFrames replaces
        // both. They keep these values if no frame has that section.
        this.minPos = 1000;
        this.maxPos = -1000;
    }

    /**
     * Shares the image arrays and animation tables by reference and copies the shortsC range.
     * Position, facing and animation state are not touched, so the target still needs placeAt or
     * setAnim.
     */
    public final void copyResourcesTo(final SpriteAnimator spriteAnimator) {
        spriteAnimator.nameId = this.nameId;
        spriteAnimator.framesLeft = this.framesLeft;
        spriteAnimator.framesRight = this.framesRight;
        spriteAnimator.framesLeftAlt = this.framesLeftAlt;
        spriteAnimator.framesRightAlt = this.framesRightAlt;
        spriteAnimator.animations = this.animations;
        spriteAnimator.minPos = this.minPos;
        spriteAnimator.maxPos = this.maxPos;
    }

    public final void drawFrame(final Graphics graphics, final int n, final int n2) {
        // A frame's hasExtraPoints flag flips which set is used. Facing 1 takes the mirrored body
        // images when it is set and the stored ones when it is clear, and facing -1 does the
        // reverse. hasSubBoxes chooses the attachment set the same way.
        final Image[] array = this.currentFrame.hasExtraPoints ? ((this.facing == 1) ? this.framesRight : this.framesLeft) : ((this.facing == 1) ? this.framesLeft : this.framesRight);
        final Image[] array2 = this.currentFrame.hasSubBoxes ? ((this.facing == 1) ? this.framesRightAlt : this.framesLeftAlt) : ((this.facing == 1) ? this.framesLeftAlt : this.framesRightAlt);
        // Graphics anchors TOP|LEFT (20) and TOP|RIGHT (24). Facing -1 anchors the right edge so
        // the mirrored X offsets land the image in mirror position.
        final int n3 = (this.facing == 1) ? 20 : 24;
        // attachments drawn behind the body
        for (int i = 0; i < this.currentFrame.boxCount; ++i) {
            // Attachment indices outside the loaded attachment set are skipped, so a sprite loaded
            // with no attachments draws only its body.
            if (!this.currentFrame.boxEnabled[i] && this.currentFrame.boxFlags[i] >= 0 && this.currentFrame.boxFlags[i] < array2.length) {
                if (this.facing == 1) {
                    graphics.drawImage(array2[this.currentFrame.boxFlags[i]], n + this.currentFrame.boxXs[i] * this.facing, n2 + this.currentFrame.boxYs[i], n3);
                }
                else {
                    graphics.drawImage(array2[this.currentFrame.boxFlags[i]], n + this.currentFrame.boxXs[i] * this.facing, n2 + this.currentFrame.boxYs[i], n3);
                }
            }
        }
        if (this.facing == 1) {
            // The frame's X offset is multiplied by facing so it mirrors with the sprite.
            graphics.drawImage(array[this.currentFrame.imageIndex], n + this.currentFrame.offsetX * this.facing, n2 + this.currentFrame.offsetY, n3);
        }
        else {
            graphics.drawImage(array[this.currentFrame.imageIndex], n + this.currentFrame.offsetX * this.facing, n2 + this.currentFrame.offsetY, n3);
        }
        // attachments drawn in front of the body
        for (int j = 0; j < this.currentFrame.boxCount; ++j) {
            if (this.currentFrame.boxEnabled[j] && this.currentFrame.boxFlags[j] >= 0 && this.currentFrame.boxFlags[j] < array2.length) {
                if (this.facing == 1) {
                    graphics.drawImage(array2[this.currentFrame.boxFlags[j]], n + this.currentFrame.boxXs[j] * this.facing, n2 + this.currentFrame.boxYs[j], n3);
                }
                else {
                    graphics.drawImage(array2[this.currentFrame.boxFlags[j]], n + this.currentFrame.boxXs[j] * this.facing, n2 + this.currentFrame.boxYs[j], n3);
                }
            }
        }
    }

    public void paint(final Graphics graphics) {
        // The sprite is drawn at screen x posX + viewX and y posY + height.
        this.drawFrame(graphics, this.posX + SpriteAnimator.viewX, this.posY + this.height);
    }

    /**
     * Gives the animation that will play once the queue has drained: the newest queued one, or the
     * current one if none is queued.
     */
    public final int getQueuedAnim() {
        if (this.queueCount > 0) {
            return this.queue[this.queueCount - 1];
        }
        return this.animIndex;
    }

    /**
     * Reads n body images and then n2 attachment images consecutively from one SpriteFile, with n3
     * running across both loops. Each image is kept twice, as stored and flipped. A garbage
     * collection follows to reclaim the decoding buffers.
     */
    final void loadImages(final String s, final int n, final int n2) throws Exception {
        final SpriteFile file = new SpriteFile(s);
        file.setCaching(true);
        int n3 = 0;
        this.framesLeft = new Image[n];
        this.framesRight = new Image[n];
        for (int i = 0; i < n; ++i, ++n3) {
            final ImageData imageData = file.getImageData(n3);
            this.framesLeft[i] = imageData.createImage();
            this.framesRight[i] = imageData.flipped().createImage();
        }
        this.framesLeftAlt = new Image[n2];
        this.framesRightAlt = new Image[n2];
        for (int j = 0; j < n2; ++j, ++n3) {
            final ImageData imageData2 = file.getImageData(n3);
            this.framesLeftAlt[j] = imageData2.createImage();
            this.framesRightAlt[j] = imageData2.flipped().createImage();
        }
        Runtime.getRuntime().gc();
    }

    /**
     * Default end handling returns to defaultAnim; subclasses call this first and may then start
     * something else.
     */
    public void onAnimEnd(final int n) {
        this.resetToDefault();
        this.height = 0;
    }

    private void resetHeight() {
        this.height = 0;
    }

    /**
     * posX and posY are each clamped into their min to max range, with the max checked last.
     */
    public void moveBy(final int n, final int n2, final int n3) {
        this.posX += n;
        this.posY += n2;
        this.height += n3;
        if (this.posX < SpriteAnimator.minX) {
            this.posX = SpriteAnimator.minX;
        }
        if (this.posX > SpriteAnimator.maxX) {
            this.posX = SpriteAnimator.maxX;
        }
        if (this.posY < SpriteAnimator.minY) {
            this.posY = SpriteAnimator.minY;
        }
        if (this.posY > SpriteAnimator.maxY) {
            this.posY = SpriteAnimator.maxY;
        }
    }

    /**
     * On wrapping it loads frame 0 again and returns false, so an animation with nothing queued
     * and no other end handling restarts from its first frame.
     */
    private boolean advanceFrame(final SpriteTable spriteTable) {
        ++this.frameIndex;
        if (this.frameIndex >= spriteTable.items.length) {
            this.frameIndex = 0;
            this.currentFrame = this.animations[this.animIndex].getItem(this.frameIndex);
            return false;
        }
        this.currentFrame = this.animations[this.animIndex].getItem(this.frameIndex);
        return true;
    }

    public void updateAnim() {
        // setAnim clears queueCount, so the count is saved and restored around it. Then the queue
        // is shifted down one place. Example: queue [14, 7] with count 2 starts 14, leaves count
        // 1, and moves 7 to index 0.
        if (!this.advanceFrame(this.animations[this.animIndex])) {
            if (this.queueCount > 0) {
                final int queueCount = this.queueCount;
                this.setAnim(this.queue[0]);
                this.queueCount = queueCount;
                this.queueCount--;
                if (this.queueCount > 0) {
                    System.arraycopy(this.queue, 1, this.queue, 0, this.queueCount);
                }
                this.resetHeight();
                return;
            }
            this.onAnimEnd(this.animIndex);
        }
    }

    public void applyMotion() {
        // The frame's left value is mirrored by facing and moves posX. Its bottom value changes
        // height, and posY stays the same.
        this.moveBy(this.currentFrame.left * this.facing, 0, this.currentFrame.bottom);
    }

    /**
     * Out-of-range indices are ignored. While the default animation plays, the request starts
     * immediately and clears the queue; otherwise it is appended, and it is dropped when five are
     * already waiting.
     */
    public void queueAnim(final int n) {
        if (n < 0 || n >= this.animations.length) {
            return;
        }
        if (this.animIndex == this.defaultAnim) {
            this.setAnim(n);
            return;
        }
        if (this.queueCount < this.queue.length) {
            this.queue[this.queueCount++] = n;
        }
    }

    /**
     * The layout starts with an animation count byte. Each animation then has a frame count byte,
     * and each frame has flags, X motion, Y motion, image index, X offset and Y offset bytes.
     * Optional sections follow in this order: polygons (flag 0x8), shorts (0x10), boxes (0x1) and
     * bytes (0x20). Flags 0x2 and 0x4 carry no data and only choose image sets in drawFrame. If
     * the resource is missing, the current animations stay.
     */
    final void loadFrames(final String s) throws Exception {
        final byte[] data = readResource(s);
        if (data == null) {
            return;
        }
        // Counts are signed bytes, so values up to 127 are usable.
        final int n = data[0];
        final SpriteTable[] items = new SpriteTable[n];
        int n2 = 1;
        for (int i = 0; i < n; ++i) {
            items[i] = new SpriteTable(data[n2]);
            for (int j = 0; j < items[i].items.length; ++j) {
                ++n2;
                items[i].items[j] = new SpriteFrame(data[n2]);
                final SpriteFrame spriteFrame = items[i].items[j];
                spriteFrame.hasMainBox = ((spriteFrame.flags & 0x1) != 0x0);
                final SpriteFrame spriteFrame2 = items[i].items[j];
                spriteFrame2.hasSubBoxes = ((spriteFrame2.flags & 0x2) != 0x0);
                final SpriteFrame spriteFrame3 = items[i].items[j];
                spriteFrame3.hasExtraPoints = ((spriteFrame3.flags & 0x4) != 0x0);
                final SpriteFrame spriteFrame4 = items[i].items[j];
                spriteFrame4.hasPolygons = ((spriteFrame4.flags & 0x8) != 0x0);
                final SpriteFrame spriteFrame5 = items[i].items[j];
                spriteFrame5.hasShorts = ((spriteFrame5.flags & 0x10) != 0x0);
                final SpriteFrame spriteFrame6 = items[i].items[j];
                spriteFrame6.hasBytes = ((spriteFrame6.flags & 0x20) != 0x0);
                ++n2;
                final byte n3 = data[n2];
                ++n2;
                final byte n4 = data[n2];
                ++n2;
                items[i].items[j].imageIndex = data[n2];
                ++n2;
                final byte n5 = data[n2];
                ++n2;
                final byte b = data[n2];
                // Section coordinates are shifted by the negated frame offset so they share the
                // origin of offsetX and offsetY.
                final int n6 = -n5;
                final int n7 = -b;
                // motion is relative to the previous frame's offset
                items[i].items[j].left = n3 + n5 - ((j == 0) ? n5 : (-items[i].items[j - 1].offsetX));
                items[i].items[j].bottom = n4 + b - ((j == 0) ? b : (-items[i].items[j - 1].offsetY));
                items[i].items[j].offsetX = -n5;
                items[i].items[j].offsetY = -b;
                if (items[i].items[j].hasPolygons) {
                    // Each polygon entry holds four two-byte values. After shifting, the cast to
                    // byte keeps only the low eight bits.
                    final byte b2 = items[i].items[j].polyCount = data[++n2];
                    items[i].items[j].polyXs = new byte[b2];
                    items[i].items[j].polyYsAlt = new byte[b2];
                    items[i].items[j].polyYs = new byte[b2];
                    items[i].items[j].bytesB = new byte[b2];
                    for (int k = 0; k < b2; ++k) {
                        items[i].items[j].polyXs[k] = (byte)(n6 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].polyYsAlt[k] = (byte)(n7 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].polyYs[k] = (byte)(n6 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].bytesB[k] = (byte)(n7 + DataFile.combineBytes(data[++n2], data[++n2]));
                    }
                }
                else {
                    items[i].items[j].polyCount = 0;
                }
                if (items[i].items[j].hasShorts) {
                    // Each shorts entry holds four two-byte values in the order B, D, C, A.
                    final byte b3 = items[i].items[j].shortCount = data[++n2];
                    items[i].items[j].shortsB = new short[b3];
                    items[i].items[j].shortsD = new short[b3];
                    items[i].items[j].shortsC = new short[b3];
                    items[i].items[j].shortsA = new short[b3];
                    for (int l = 0; l < b3; ++l) {
                        items[i].items[j].shortsB[l] = (short)(n6 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].shortsD[l] = (short)(n7 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].shortsC[l] = (short)(n6 + DataFile.combineBytes(data[++n2], data[++n2]));
                        items[i].items[j].shortsA[l] = (short)(n7 + DataFile.combineBytes(data[++n2], data[++n2]));
                        final short n8 = items[i].items[j].shortsC[l];
                        if (this.minPos > n8) {
                            this.minPos = n8;
                        }
                        if (this.maxPos < n8) {
                            this.maxPos = n8;
                        }
                    }
                }
                else {
                    items[i].items[j].shortCount = 0;
                }
                if (items[i].items[j].hasMainBox) {
                    ++n2;
                    // low 3 bits: count; high bits: one front/back flag per entry
                    final byte header = data[n2];
                    final byte b4 = (byte)(header & 0x7);
                    items[i].items[j].boxCount = b4;
                    items[i].items[j].boxXs = new short[b4];
                    items[i].items[j].boxYs = new short[b4];
                    items[i].items[j].boxFlags = new byte[b4];
                    items[i].items[j].boxEnabled = new boolean[b4];
                    // The mask starts at bit 7 and moves down one bit per entry, so entry 0 reads
                    // bit 7 and entry 1 reads bit 6. Each entry takes five bytes: X, Y and one
                    // image index.
                    int n9 = 128;
                    for (int n10 = 0; n10 < b4; ++n10) {
                        items[i].items[j].boxEnabled[n10] = ((header & n9) == 0x0);
                        ++n2;
                        items[i].items[j].boxXs[n10] = (short)(n6 + DataFile.combineBytes(data[n2], data[++n2]));
                        ++n2;
                        items[i].items[j].boxYs[n10] = (short)(n7 + DataFile.combineBytes(data[n2], data[++n2]));
                        ++n2;
                        items[i].items[j].boxFlags[n10] = data[n2];
                        n9 >>= 1;
                    }
                }
                else {
                    items[i].items[j].boxCount = 0;
                }
                if (items[i].items[j].hasBytes) {
                    // One count byte, followed by that many raw bytes.
                    final byte b5 = items[i].items[j].byteCount = data[++n2];
                    items[i].items[j].bytesA = new byte[b5];
                    for (int n11 = 0; n11 < b5; ++n11) {
                        items[i].items[j].bytesA[n11] = data[++n2];
                    }
                }
                else {
                    items[i].items[j].byteCount = 0;
                }
            }
            // Steps past the last frame's final byte onto the next animation's frame count.
            ++n2;
        }
        // The tables are installed only after the whole file has been parsed.
        this.animations = items;
        Runtime.getRuntime().gc();
    }

    /**
     * Drops this instance's references only; sprites that received them through copyResourcesTo
     * keep theirs. setAnim must not run until the animations are loaded again.
     */
    public final void release() {
        this.framesLeft = null;
        this.framesRight = null;
        this.framesLeftAlt = null;
        this.framesRightAlt = null;
        this.animations = null;
        Runtime.getRuntime().gc();
    }

    public static void setBounds(final int minX, final int minY, final int maxX, final int maxY) {
        SpriteAnimator.minX = minX;
        SpriteAnimator.minY = minY;
        SpriteAnimator.maxX = maxX;
        SpriteAnimator.maxY = maxY;
    }

    public void setAnim(final int animIndex) {
        // An out-of-range index is ignored, and the current animation and queue stay as they are.
        if (animIndex < 0 || animIndex >= this.animations.length) {
            return;
        }
        // Starting an animation directly discards everything queued.
        this.queueCount = 0;
        this.animIndex = animIndex;
        this.frameIndex = 0;
        this.currentFrame = this.animations[this.animIndex].getItem(this.frameIndex);
        this.resetHeight();
    }

    public final void placeAt(final int posX, final int posY) {
        this.posX = posX;
        this.posY = posY;
        this.height = 0;
        this.facing = 1;
        // Without loaded animations the default cannot be started, so only position, facing and
        // queue are reset.
        if (this.animations != null) {
            this.resetToDefault();
        }
        this.queueCount = 0;
    }

    final void resetToDefault() {
        this.setAnim(this.defaultAnim);
    }
}
