package unnamed;

/**
 * Source rectangle of one stamp inside a tile set image
 */
public class TileRect {
	/**
	 * Top-left corner of the stamp within the sheet, in pixels.
	 */
	short x, y;
	short width, height;
}
