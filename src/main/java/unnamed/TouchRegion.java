/*
 * Tracks one on-screen touch area: its key, bounds and visibility. Press, hold and release input
 * gathers in pending fields, and commitInput moves it into the last fields.
 */
package unnamed;

public class TouchRegion {
    public byte kind;
    public byte key;
    public int x, y;
    public int width, height;
    public boolean visible;
    public boolean touched;
    boolean[] pointerOver;
    boolean releasedInside;
    boolean[] pointerDownInside;
    int pressY;
    short hitCount;
    long pressTime;
    private static final Object LOCK = new Object();
    boolean dirty;
    InputState inputState;
    byte pendingPresses;
    boolean pendingHeld;
    boolean pendingReleased;
    byte lastPresses;
    boolean lastHeld;
    boolean lastReleased;

    public TouchRegion(byte kind, byte key) {
        this.kind = kind;
        this.key = key;
        this.visible = true;
        this.pressTime = GameForm.currentTimeMillis();
    }

    /**
     * Bounds are half-open: with x 10 and width 20, px 10 through 29 match and 30 does not.
     */
    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    void commitInput() {
        // The lock is static and shared by every region; held state carries over each commit,
        // while presses and release are cleared.
        synchronized (LOCK) {
            lastPresses = pendingPresses;
            lastHeld = pendingHeld;
            lastReleased = pendingReleased;
            pendingPresses = 0;
            pendingReleased = false;
        }
    }
}
