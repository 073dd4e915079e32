/*
 * Holds the data for one animation frame, filled in directly by SpriteAnimator.loadFrames: the raw
 * flags, the booleans decoded from them, motion and drawing offsets, and optional coordinate
 * sections whose array lengths match their count fields.
 */
package xmen;

final class SpriteFrame
{
    public byte flags;
    /**
     * left and bottom are the motion applyMotion applies; offsetX and offsetY place the image
     * relative to the sprite origin.
     */
    public int left;
    public int bottom;
    public int offsetX;
    public int offsetY;
    public byte imageIndex;
    public boolean hasMainBox;
    public boolean hasSubBoxes;
    public boolean hasExtraPoints;
    public boolean hasPolygons;
    public boolean hasShorts;
    public boolean hasBytes;
    public byte shortCount;
    public byte byteCount;
    public byte polyCount;
    public byte[] bytesA;
    public byte[] polyXs;
    public byte[] polyYsAlt;
    public byte[] polyYs;
    public byte[] bytesB;
    public short[] shortsB;
    public short[] shortsD;
    public short[] shortsC;
    public short[] shortsA;
    public byte boxCount;
    public short[] boxXs;
    public short[] boxYs;
    public byte[] boxFlags;
    public boolean[] boxEnabled;
    
    public SpriteFrame(final byte flags) {
        this.flags = flags;
    }
}
