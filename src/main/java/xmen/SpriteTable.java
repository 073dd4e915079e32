package xmen;

/**
 * Fixed-size array of SpriteFrame entries, filled by callers through items.
 */
final class SpriteTable {
   public SpriteFrame[] items;

   public SpriteTable(int count) {
      this.items = new SpriteFrame[count];
   }

   public final SpriteFrame getItem(int index) {
      return this.items[index];
   }
}
