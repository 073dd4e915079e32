package xmen;

/**
	 * Resource ID mapping class.
	 */
public final class ResourceIds {
	
	/* === Fixed Tables === */
	
	public static int[] spriteIds = {
		21, 5, 13, 137, 66, 9, 22, 44, 117, 56
	};
	
	/** Frame rectangles (x, y, width, height) */
	public static int[] frameData = {
		0, 0, 16, 15, 16, 0, 12, 15, 28, 0, 17, 15, 45, 0, 17, 15, 62, 0, 16, 15,
		78, 0, 17, 15, 95, 0, 15, 15, 110, 0, 16, 15, 126, 0, 16, 15, 141, 0, 16, 15
	};
	
	/** Rectangles (x, y, width, height) */
	public static int[] clipRects = {
		34, 0, 36, 20, 0, 0, 34, 19, 70, 0, 8, 8, 78, 0, 12, 6
	};
	
	static {
		// These tables are local to the initializer and are dropped once it ends.
		int[] largeRects = {0, 0, 24, 31, 90, 0, 25, 33, 24, 0, 14, 37, 58, 0, 32, 38, 38, 0, 20, 41};
		int[] smallRects = {0, 0, 7, 5, 7, 0, 7, 5, 14, 0, 11, 6, 25, 0, 11, 11, 36, 0, 13, 10, 49, 0, 9, 7, 0, 5, 10, 10, 10,
				6, 10, 10};
	}
	
	/* === ID Getter Functions === */
	
	/** Returns the ID unchanged. */
	public static int passThrough(int id) {
		return id;
	}
	
	/**
	 * Moves a stage entry number into the resource id range, so 3 gives 201 + 3 = 204.
	 */
	public static int offsetId(int base) {
		return 201 + base;
	}
}
