/*
 * Holds encoded image bytes, possibly compressed, and builds an Image from them, mirrored left to
 * right when flagged. flipped makes a new wrapper over the same byte array with the mirror flag
 * toggled.
 */
package xmen;

import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class ImageData {
   private byte[] data;
   private boolean compressed;
   private boolean mirrored;

   public ImageData(byte[] data, boolean compressed) {
      this.data = data;
      this.compressed = compressed;
   }

   public final ImageData unpack() {
      if (!this.compressed) {
         return this;
      } else {
         // The result of decompress is not kept, so unpack depends on it acting on this.data
         // itself.
         SpriteFile.decompress(this.data);
         return this;
      }
   }

   public final Image createImage() {
      Image image = Image.createImage(this.data, 0, this.data.length);
      return this.mirrored ? Image.createImage(image, 0, 0, image.getWidth(), image.getHeight(), Sprite.TRANS_MIRROR) : image;
   }

   /**
    * The same image mirrored left to right.
    */
   public final ImageData flipped() {
      ImageData copy = new ImageData(this.data, this.compressed);
      copy.mirrored = !this.mirrored;
      return copy;
   }
}
