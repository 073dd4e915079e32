/*
 * Reads one PNG out of a pack resource at /NAME.pak by walking the length-prefixed entries up to
 * the wanted index.
 */
package xmen;

/**
 * A sprite pack, /sprite/NAME.pak: a 16-bit image count, then each image as a 16-bit length and its
 * PNG bytes, the body images first and the attachments after them.
 */
final class SpriteFile extends DataFile {
    private final String path;
    private byte[] data;
    private boolean caching;

    SpriteFile(String name) {
        path = "/" + name + ".pak";
    }

    /**
     * With caching the pack is read once; without it, once for each image.
     */
    void setCaching(boolean caching) {
        this.caching = caching;
    }

    ImageData getImageData(int index) throws Exception {
        // Once data holds a pack it is used from then on, even after setCaching(false).
        byte[] pack = data != null ? data : readResource(path);
        if (pack == null) {
            throw new Exception(path);
        }
        if (caching) {
            data = pack;
        }
        int pos = 2;
        for (int i = 0; i < index; i++) {
            // Each skipped entry is its length plus two: if entry 0 is 300 bytes, entry 1's length
            // sits at 304 and its bytes start at 306.
            pos += 2 + (combineBytes(pack[pos], pack[pos + 1]) & 0xffff);
        }
        byte[] image = new byte[combineBytes(pack[pos], pack[pos + 1]) & 0xffff];
        System.arraycopy(pack, pos + 2, image, 0, image.length);
        return new ImageData(image, false);
    }

    /**
     * The packs of this game are stored plain: no image is marked compressed.
     */
    static void decompress(byte[] data) {
        // Every call throws, whatever the data.
        throw new IllegalArgumentException("compressed sprite images are not supported");
    }
}
