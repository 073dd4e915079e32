/*
 * Parses a binary stage file into rows of cells, each holding hitbox records, followed by a list
 * of entry records. It keeps a row and cell cursor over this data. load, advance and
 * trySetPosition move the cursor; the other methods read from it.
 */
package xmen;

final class StageLoader extends DataFile {

  int rowIndex;
  int cellIndex;
  int rowCount;
  int count;
  StageEntry[] entries;
  StageRow[] rows;
  int[] areaNameIds;
  public static StageLoader instance = new StageLoader();

  StageLoader() {
    super();
    this.areaNameIds = new int[]{
      ResourceIds.passThrough(71),
      ResourceIds.passThrough(72),
      ResourceIds.passThrough(73),
      ResourceIds.passThrough(74),
      ResourceIds.passThrough(75),
      ResourceIds.passThrough(76)
    };
  }

  /**
   * Rows 0 to 15 share an area name in groups of four, so row 10 gives areaNameIds[2]. Rows 16 to
   * 25 give areaNameIds[4], and any later row gives areaNameIds[5].
   */
  final int currentFrame() {
    if (this.rowIndex <= 16) {
      return this.areaNameIds[this.rowIndex / 4];
    }
    if (this.rowIndex > 16 && this.rowIndex < 26) {
      return this.areaNameIds[4];
    }
    return this.areaNameIds[5];
  }

  final StageObject currentCell() {
    return this.rows[this.rowIndex].cells[this.cellIndex];
  }

  final StageRow currentRow() {
    return this.rows[this.rowIndex];
  }

  /**
   * Entries store one-based row and cell numbers, hence the +1. The first match wins, and because
   * ids are ordinals the third entry gives 204.
   */
  final int dialogueFor(int key) {
    for (int i = 0; i < this.count; i++)
    {
      if (this.entries[i].rowNo == this.rowIndex + 1
        && this.entries[i].cellNo == this.cellIndex + 1
        && this.entries[i].type == key) {
        int value;
        return ResourceIds.offsetId(value = Integer.parseInt(this.entries[i].id));
      }
    }
    return -1;
  }

  /**
   * Wraps row 0 round to the last row without moving the cursor.
   */
  final int previousRow() {
    int idx;
    if ((idx = this.rowIndex - 1) < 0) {
      idx = this.rowCount - 1;
    }
    return idx;
  }

  /**
   * Returns 0 within a row, 1 on moving to the next row and 2 after wrapping past the last row.
   * Leaving cell 2 of a three-cell row returns 1.
   */
  final int advance() {
    this.cellIndex++;
    if (this.cellIndex >= this.rows[this.rowIndex].cellCount) {
      this.cellIndex = 0;
      this.rowIndex++;
      if (this.rowIndex >= this.rowCount) {
        this.rowIndex = 0;
        return 2;
      }
      return 1;
    }
    return 0;
  }

  final void load(String path) throws Exception {
    this.rowIndex = 0;
    this.cellIndex = 0;
    byte[] data;
    // A missing resource resets the cursor but keeps the previous rows and entries.
    if ((data = readResource(path)) == null) {
      return;
    }
    // Every read pre-increments pos. Bytes are signed, so counts only make sense from 0 to 127.
    int pos = -1;
    this.rowCount = data[++pos];
    this.rows = new StageRow[this.rowCount];
    for (int r = 0; r < this.rowCount; r++) {
      StageRow row;
      this.rows[r] = row = new StageRow();
      byte cellCount = (byte)(row.cellCount = data[++pos]);
      row.cells = new StageObject[cellCount];
      row.enemyTypeMask = combineBytes(data[++pos], data[++pos]) & 0xffff;
      for (int c = 0; c < cellCount; c++) {
        StageObject cell;
        row.cells[c] = cell = new StageObject();
        cell.posX = combineBytes(data[++pos], data[++pos]);
        cell.posY = combineBytes(data[++pos], data[++pos]);
        byte boxCount = (byte)(cell.spriteCount = data[++pos]);
        // Each hitbox record takes twelve bytes.
        cell.sprites = new HitBox[boxCount];
        for (int b = 0; b < boxCount; b++) {
          HitBox box;
          cell.sprites[b] = box = new HitBox();
          box.hitW = data[++pos];
          box.delay = combineBytes(data[++pos], data[++pos]);
          box.state = combineBytes(data[++pos], data[++pos]);
          box.hitH = data[++pos];
          box.damage = combineBytes(data[++pos], data[++pos]);
          box.vx = data[++pos];
          box.vy = data[++pos];
          // Attack power and damage reduction are stored minus one, so a byte of 0 means 1.
          box.hitX = data[++pos] + 1;
          box.hitY = data[++pos] + 1;
        }
      }
    }
    this.count = data[++pos];
    this.entries = new StageEntry[this.count];
    int entryId = 0;
    for (int e = 0; e < this.count; e++) {
      StageEntry entry;
      this.entries[e] = entry = new StageEntry();
      entry.length = combineBytes(data[++pos], data[++pos]);
      entry.type = data[++pos];
      entry.rowNo = data[++pos];
      entry.cellNo = data[++pos];
      // length counts the bytes after the length field, so a length of 10 reads three bytes and
      // then skips seven.
      entry.id = String.valueOf(++entryId);
      // Skip the rest of the record
      pos += entry.length - 3;
    }
  }

  /**
   * Leaves the cursor unchanged when the row or cell is past its end.
   */
  final boolean trySetPosition(int row, int cell) {
    if (row >= this.rowCount) {
      return false;
    }
    if (cell >= this.rows[row].cellCount) {
      return false;
    }
    this.rowIndex = row;
    this.cellIndex = cell;
    return true;
  }
}
