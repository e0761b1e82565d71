/*
 * Holds one sprite part: its origin, tile index, flip flag and tile set.
 */
package unnamed;

public class SpriteFrame {
	short originX, originY;
    short tileIndex;
    boolean flipped;
    byte tileSet;
}
