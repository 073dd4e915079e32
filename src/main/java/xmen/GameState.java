/*
 * Static counters shared by all actors: Actor.takeHit raises combo, maxCombo and score as hits
 * land, and resetCounters zeroes them.
 */
package xmen;

final class GameState {
  public static byte healthItems;
  public static byte energyItems;
  public static int combo;
  public static short gems;
  public static short maxCombo;
  public static int score;
  public static int totalScore;
  public static byte stage;

  /**
   * totalScore and stage are left untouched.
   */
  public static void resetCounters() {
    combo = 0;
    gems = 0;
    maxCombo = 0;
    score = 0;
    healthItems = 0;
    energyItems = 0;
  }
}
