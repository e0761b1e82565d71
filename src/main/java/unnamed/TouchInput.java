package unnamed;

/** Pointer events queued by the canvas and read once per frame by the game loop.
 *  Types: 1 pressed, 2 released, 3 size changed (x, y = new width, height). */
public class TouchInput {
	static final int SIZE = 16;
	static int[] types = new int[SIZE];
	static int[] xs = new int[SIZE];
	static int[] ys = new int[SIZE];
	static byte[] flags = new byte[SIZE];
	static int head;
	static int count;
	/**
	 * Starts false, so nothing is queued until setEnabled(true).
	 */
	static boolean enabled;
	static boolean visible;

	private TouchInput() {
	}

	public static synchronized void push(int type, int x, int y) {
		// Events are dropped while disabled or while 16 are pending. The older events are kept.
		if (enabled && count < SIZE) {
			// Ring-buffer slot after the newest event: head 14 with count 3 gives slot 1.
			int i = (head + count) % SIZE;
			types[i] = type;
			xs[i] = x;
			ys[i] = y;
			// Records visibility at push time, not at read time.
			flags[i] = (byte) (visible ? 1 : 0);
			count++;
		}
	}

	public static synchronized boolean hasEvent() {
		return count > 0;
	}

	/**
	 * Meaningful only while hasEvent is true. Otherwise these return the old contents of slot
	 * head.
	 */
	public static synchronized int getType() {
		return types[head];
	}

	public static synchronized int getX() {
		return xs[head];
	}

	public static synchronized int getY() {
		return ys[head];
	}

	public static synchronized byte getFlags() {
		return flags[head];
	}

	public static synchronized int getPendingCount() {
		return count;
	}

	// -1 drops every event, n drops the n oldest
	public static synchronized void clear(byte n) {
		// An n of at least the pending count empties the queue and restarts at slot 0.
		if (n < 0 || n >= count) {
			head = 0;
			count = 0;
		} else {
			head = (head + n) % SIZE;
			count -= n;
		}
	}

	public static void setEnabled(boolean b) {
		enabled = b;
	}

	public static void setVisible(boolean b) {
		visible = b;
	}
}
