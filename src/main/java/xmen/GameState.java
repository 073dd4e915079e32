package xmen;

final class GameState {
  public static byte healthItems;
  public static byte energyItems;
  public static int combo;
  public static short comboTimer;
  public static short maxCombo;
  public static int score;
  public static int highScore;
  public static byte stage;

  /**
   * highScore and stage are left untouched.
   */
  public static void resetCounters() {
    combo = 0;
    comboTimer = 0;
    maxCombo = 0;
    score = 0;
    healthItems = 0;
    energyItems = 0;
  }
}
