package unnamed;

/**
 * Class for storing animation cell's info
 */
public class AnimCell {

    /**
     * Rectangle consisting of set position and size
     */
    Rect tileSet;

    /**
     * Total number of identical cell present
     */
    short cellCount;

    /**
     * Starting cell x position
     */
    public short cellX;

    /**
     * Starting cell y position
     */
    public short cellY;

    /**
     * Width of the individual cell
     */
    short cellWidth;

    /**
     * Height of the individual cell
     */
    short cellHeight;

    /**
     * Array of sprites currently drawn in the cell.
     */
    public SpriteData[] objects;
}
