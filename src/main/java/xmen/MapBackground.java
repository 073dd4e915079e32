/*
 * Draws a side-scrolling map from a static image cache that all instances share. loadImages fills
 * the cache and picks the background and ground. drawLayers then paints the background, tiles the
 * ground at groundY and draws the objects that overlap the view. unload empties the cache, so
 * loadImages must run again before drawLayers looks objects up in it.
 */
package xmen;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class MapBackground {

  Image backgroundImage;
  Image groundImage;
  int backgroundIndex;
  int groundIndex;
  int groundY;
  int imageCount;
  int mapHeight;
  int[] imageIndices;
  int objectCount;
  int[] objectX;
  int[] objectY;
  int[] objectImageIds;
  /**
   * These indices are shared by imageCache, imageIndices and objectImageIds.
   */
  static final String[] imagePaths;
  static Image[] imageCache;

  static {
    imagePaths = new String[]{
      "/map/1_background.png",
      "/map/1_ground.png",
      "/map/1_object_0.png",
      "/map/1_object_1.png",
      "/map/1_object_2.png",
      "/map/2_ground.png",
      "/map/2_object_2.png",
      "/map/2_object_1.png",
      "/map/3_object_1_1.png",
      "/map/3_object_1_2.png",
      "/map/3_object_1_3.png",
      "/map/3_object_1_4.png",
      "/map/3_object_3_1.png",
      "/map/3_object_3_2.png",
      "/map/3_object_3_3.png",
      "/map/3_pattern_back_1.png",
      "/map/3_pattern_back_2.png",
      "/map/4_ground.png",
      "/map/4_object_1.png",
      "/map/4_object_2.png",
      "/map/5_ground.png",
      "/map/5_object_1.png",
      "/map/2_object_0.png",
      "/map/5_object_3.png",
      "/map/2_object_7.png",
      "/map/4_object_1_1.png"
    };
    imageCache = new Image[imagePaths.length];
  }

  /**
   * Returns a mutable copy of the same size, with the source drawn at its top-left corner (anchor
   * 20 is TOP|LEFT).
   */
  private static Image loadImage(String path) throws Exception {
    Image src;
    Image newImg;
    Graphics g;
    (g = (newImg = Image.createImage((src = Image.createImage(path)).getWidth(), src.getHeight()))
      .getGraphics()).drawImage(src, 0, 0, 20);
    return newImg;
  }

  final void drawLayers(Graphics g, int offsetX, int viewLeft, int viewRight) {
    if (this.backgroundImage != null) {
      int x = 0;
      g.setClip(0, 0, 176, 208);
      g.drawImage(this.backgroundImage, 0, 0, 20);
    }
    if (this.groundImage != null) {
      int x = 0;
      int imgWidth = this.groundImage.getWidth();
      // Steps in whole tile widths to the first tile that reaches viewLeft: with 64-wide tiles and
      // viewLeft 200, x stops at 192.
      while (x < viewLeft - imgWidth) {
        x += imgWidth;
      }
      while (x < viewRight) {
        g.drawImage(this.groundImage,
          offsetX + x,
          this.groundY,
          20
        );
        x += imgWidth;
      }
    }
    for (int i = 0; i < this.objectCount; i++) {
      Image img = imageCache[this.objectImageIds[i]];
      // An object at x 150 with width 40 is skipped once viewLeft is 190 or more.
      if (this.objectX[i] + img.getWidth() > viewLeft
        && this.objectX[i] < viewRight) {
        g.drawImage(img,
          offsetX + this.objectX[i],
          this.objectY[i],
          20
        );
      }
    }
  }

  final void loadImages() throws Exception {
    for (int i = 0; i < this.imageCount; i++) {
      // The test is on the position within imageIndices, not on the path index. Entries 2 to 4 are
      // stored as loaded, and every other entry is copied through loadImage.
      if (2 <= i && i < 5) {
        imageCache[this.imageIndices[i]] = Image.createImage(imagePaths[this.imageIndices[i]]);
      } else {
        imageCache[this.imageIndices[i]] = loadImage(imagePaths[this.imageIndices[i]]);
      }
    }
    // A negative index leaves the field as it was, which after unload is null.
    if (this.backgroundIndex >= 0) {
      this.backgroundImage = imageCache[this.backgroundIndex];
    }
    if (this.groundIndex >= 0) {
      this.groundImage = imageCache[this.groundIndex];
    }
    // The ground sits on the bottom of mapHeight, so a 208 map with a 48-pixel ground gives
    // groundY 160. A map without ground has its ground line at mapHeight.
    this.groundY = this.mapHeight - (this.groundImage == null ? 0 : this.groundImage.getHeight());
  }

  final void unload() {
    this.backgroundImage = null;
    this.groundImage = null;
    for (int i = 0; i < imageCache.length; i++) {
      imageCache[i] = null;
    }
    System.gc();
  }
}
