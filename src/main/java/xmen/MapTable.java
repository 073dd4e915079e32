/*
 * Turns a stage row into a map number and builds a MapBackground for that map from parallel static
 * tables, all indexed by map. load or next must run first to set map. select then hands over the
 * map's image list and splits its prop triples into three arrays. Every map gets the same
 * mapHeight of 148.
 */
package xmen;

/**
 * The maps of the stages: which map a stage row shows, and the images, ground and props of each
 * map. There is no map file, so the tables live here. Indexes are those of MapBackground.imagePaths.
 */
final class MapTable {
    static MapTable instance = new MapTable();

    /** Every map shows the one background image above its ground. */
    static final int[] BACKGROUNDS = {0, 0, 0, 0, 0};
    static final int[] GROUNDS = {1, 5, 15, 17, 20};
    /** Images each map loads; positions 2 to 4 keep their transparency. */
    static final int[][] IMAGES = {
        {0, 1, 2, 3, 4},
        {5, 24, 22, 7, 6, 0},
        {15, 16, 8, 9, 10, 11, 12, 13, 14, 0},
        {17, 25, 18, 19, 0},
        {20, 23, 21, 0}
    };
    /** Props of each map as image, x and y. */
    static final int[][] PROPS = {
        {2, 90, 40, 3, 330, 30, 4, 610, 40, 2, 880, 40},
        {22, 80, 36, 7, 300, 30, 6, 560, 36, 24, 840, 30},
        {8, 60, 36, 9, 260, 30, 10, 470, 36, 11, 690, 30, 12, 900, 36},
        {18, 100, 36, 19, 380, 30, 25, 660, 36, 18, 940, 36},
        {21, 110, 36, 23, 420, 30, 21, 730, 36, 23, 1000, 30}
    };
    int map;

    /**
     * Picks the map of a stage row: four rows a stage, the rows from 16 on (stage 5 and the final
     * stage) share the last map.
     */
    final boolean load(int row) {
        // Example: row 9 gives 9 / 4 = 2 and row 15 gives 3, while rows 16, 17 and beyond all give
        // 4, the last entry of every table.
        map = row < 16 ? row / 4 : 4;
        return true;
    }

    /**
     * Moves on to the map of the row the stage loader now stands on.
     */
    final void next() {
        load(StageLoader.instance.rowIndex);
    }

    final MapBackground select() {
        MapBackground background = new MapBackground();
        background.backgroundIndex = BACKGROUNDS[map];
        background.groundIndex = GROUNDS[map];
        // The table row itself is assigned, not copied, so changing background.imageIndices
        // changes IMAGES for every later select.
        background.imageIndices = IMAGES[map];
        background.imageCount = IMAGES[map].length;
        background.mapHeight = 148;
        int[] props = PROPS[map];
        // Each prop takes three values, so map 2's fifteen values give five props; a row whose
        // length is not a multiple of three would drop its last values.
        background.objectCount = props.length / 3;
        background.objectImageIds = new int[background.objectCount];
        background.objectX = new int[background.objectCount];
        background.objectY = new int[background.objectCount];
        for (int i = 0; i < background.objectCount; i++) {
            background.objectImageIds[i] = props[i * 3];
            background.objectX[i] = props[i * 3 + 1];
            background.objectY[i] = props[i * 3 + 2];
        }
        return background;
    }
}
