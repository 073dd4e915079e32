package xmen;

import javax.microedition.lcdui.Image;

public final class ImageData {
   private byte[] data;
   private boolean compressed;

   public ImageData(byte[] data, boolean compressed) {
      this.data = data;
      this.compressed = compressed;
   }

   public final ImageData unpack() {
      if (!this.compressed) {
         return this;
      } else {
         SpriteFile.decompress(this.data);
         return this;
      }
   }

   /**
    * createImage throws IllegalArgumentException if the bytes are not a decodable image, so call
    * unpack first for compressed data.
    */
   public final Image toImage() {
      return Image.createImage(this.data, 0, this.data.length);
   }
}
