/*
 * Keeps a five-entry high score table in the "rank" record store. The table is loaded the first
 * time it is needed and drawn row by row. recordScore puts a better score in place of the last
 * entry, sorts the table in descending order, marks the new row as selected and saves it. The last
 * entry is always the lowest, because every change is followed by a sort.
 */
package xmen;

import java.util.Date;

import javax.microedition.lcdui.Graphics;

final class RankScreen
  extends SubMenuScreen
{
  boolean loaded = false;
  
  SaveRecord[] entries = new SaveRecord[5];
  
  RankScreen()
  {
    title = ResourceIds.passThrough(61);
    footer = -1;
    extraLabel = -1;
    subtitle = ResourceIds.passThrough(8);
    for (int i = 0; i < entries.length; i++) {
      entries[i] = new SaveRecord();
    }
    selectedIndex = 0;
  }
  
  final void drawMenu(Graphics g, int y)
  {
    // Clip is reset around the rows so drawRecord starts and ends with the full 176x208 screen.
    g.setClip(0, 0, 176, 208);
    for (int i = 0; i < this.entries.length; i++) {
      y = this.entries[i].drawRecord(g, y, i);
    }
    g.setClip(0, 0, 176, 208);
  }
  
  // Loads the table once from the "rank" record store.
  private void loadScores()
  {
    if (this.loaded) {
      return;
    }
    try {
      byte[] data = RecordUtil.readRecord("rank");
      int offset = 0;
      for (int i = 0; i < this.entries.length; i++) {
        // Each entry returns the next read offset. If anything fails (for example no store yet),
        // loaded stays false and the next call tries again.
        offset = this.entries[i].readFrom(data, offset);
      }
      this.loaded = true;
    } catch (Exception e) {}
  }
  
  private void saveScores()
  {
    try
    {
      // Entries are written back to back; i ends as the total length written, and only that many
      // bytes are stored.
      byte[] data = new byte[78];
      int i = 0;
      for (int j = 0; j < this.entries.length; j++) {
        i = this.entries[j].writeTo(data, i);
      }
      RecordUtil.writeRecord("rank", data, i);
    } catch (Exception e) {}
  }
  
  final void onEnter()
  {
    loadScores();
    super.onEnter();
  }
  
  // Replaces the lowest entry if the current score beats it, then re-sorts and saves.
  final boolean recordScore()
  {
    loadScores();
    SaveRecord newEntry = this.entries[(this.entries.length - 1)];
    // A tie does not enter the table; the score must be strictly higher than the lowest.
    if (newEntry.score >= GameState.score) {
      return false;
    }
    newEntry.score = GameState.score;
    newEntry.level = ((byte)StageLoader.instance.rowIndex);
    newEntry.timestamp = new Date().getTime();
    newEntry.formatFields();
    int count = this.entries.length;
    // Exchange sort, highest first; equal scores are not swapped. For example, 50, 40, 30, 20 with
    // 45 written over the last entry becomes 50, 45, 40, 30.
    for (int j = 0; j < count; j++) {
      for (int k = j + 1; k < count; k++) {
        if (this.entries[j].score < this.entries[k].score)
        {
          SaveRecord swap = this.entries[k];
          this.entries[k] = this.entries[j];
          this.entries[j] = swap;
        }
      }
    }
    for (int j = 0; j < count; j++) {
      // The new row is found by reference, not by score, so ties cannot select the wrong row.
      if (this.entries[j] == newEntry)
      {
        this.selectedIndex = j;
        break;
      }
    }
    saveScores();
    return true;
  }
}
