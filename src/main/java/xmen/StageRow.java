package xmen;

/**
 * One row of a stage file: its areas (cells) and, in size, the mask of the enemy types that appear
 * in it (bit k for type k).
 */
final class StageRow {
    int cellCount;
    int size;
    StageObject[] cells;
}
