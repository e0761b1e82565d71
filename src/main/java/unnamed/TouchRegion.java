package unnamed;

public class TouchRegion {
    public byte kind;
    public byte group;
    public int x, y;
    public int width, height;
    public boolean visible;
    public boolean enabled;
    boolean[] pressedKeys;
    boolean anyPressed;
    boolean[] prevKeys;
    int keyCode;
    short hitCount;
    long createdTime;
    private static final Object LOCK = new Object();
    boolean dirty;
    InputState inputState;
    byte pendingEvent;
    boolean pendingFlag;
    boolean pendingDown;
    byte lastEvent;
    boolean lastFlag;
    boolean lastDown;

    public TouchRegion(byte kind, byte group) {
        this.kind = kind;
        this.group = group;
        this.visible = true;
        this.createdTime = GameForm.currentTimeMillis();
    }

    public boolean contains(int px, int py) {
        return px >= x && px < x + width && py >= y && py < y + height;
    }

    void commitInput() {
        synchronized (LOCK) {
            lastEvent = pendingEvent;
            lastFlag = pendingFlag;
            lastDown = pendingDown;
            pendingEvent = 0;
            pendingDown = false;
        }
    }
}
