package unnamed;

/**
 * Class for stamp info for stamp animation
 */
public class StampData {

    short startX;

    short startY;

    short endX;

    short endY;

    short offsetX;

    short offsetY;

    /**
     * duration for which this stamp should be on display
     */
    short duration;

    /**
     * mirror or rotate stamp
     */
    byte flipMode;

    /**
     * layer where this stamp should be drawn
     */
    byte layer;

    /**
     * Sets this stamp's region in the tile i.e. start(x,y) end(x,y)
     *
     * @param sx  Start X
     * @param sy  Start Y
     * @param ex  End X
     * @param ey  End Y
     * @param ofx Offset X
     * @param ofy Offset Y
     * @param fm  Flip Mode
     * @param lr  Layer where this rectangle is to be drawn
     * @param dn  Duration
     */
    public void setRegion(int sx, int sy, int ex, int ey, int ofx, int ofy, byte fm, byte lr, int dn) {
        // Each int is cut to 16 bits, so values outside -32768..32767 wrap: 40000 is stored as
        // -25536.
        startX = (short) sx;
        startY = (short) sy;
        endX = (short) ex;
        endY = (short) ey;
        offsetX = (short) ofx;
        offsetY = (short) ofy;
        // Flip mode and layer are stored as given, without range checks.
        flipMode = fm;
        layer = lr;
        duration = (short) dn;
    }
}
