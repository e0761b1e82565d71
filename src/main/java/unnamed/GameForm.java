/*
 * The loop thread runs deliverEvents, then updateGameLoop, then a repaint only if that update did
 * not paint, and sleeps out the rest of the frame. Host callbacks for keys, pointer and visibility
 * arrive on other threads and only set flags or queue events under locks. updateActive copies the
 * key flags into per-frame arrays, so isKeyPressed, isKeyReleased and isKeyDown give one stable
 * answer for a whole frame.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/** The game canvas: its own thread runs one frame every frameTime ms of the
 *  active screen's Settings, keeps the per-frame key table, the record store
 *  and the events sent to onEvent (0 start, 1 hidden, 2 shown, 3 exit, 5 sound back). */
public abstract class GameForm extends Canvas implements Runnable {
	public static GameForm instance;
	public static GameForm current;
	/**
	 * writeByte and readByte step these offsets by one. Callers set the buffer first and keep the
	 * offset inside it.
	 */
	public static byte[] writeBuffer;
	public static int writeOffset;
	public static byte[] readBuffer;
	public static int readOffset;

	MIDlet midlet;
	Thread thread;
	Settings activeSettings = new Settings();
	int requestedState;
	/**
	 * Set by paint, so run knows whether updateGameLoop already painted this frame.
	 */
	boolean painted;
	boolean hidden;
	/**
	 * The queue holds 8 events; postEvent drops any more until deliverEvents empties it.
	 */
	int[] events = new int[8];
	int eventCount;
	int offsetX;
	int offsetY;
	int[] alphaBuffer;

	private final Object keyLock = new Object();
	/**
	 * keyHeld is the live level. keyHit and keyLift hold a press or release edge until
	 * updateActive copies them into the frame arrays and clears them. Host threads write them
	 * under keyLock.
	 */
	boolean[] keyHeld = new boolean[128];
	boolean[] keyHit = new boolean[128];
	boolean[] keyLift = new boolean[128];
	boolean[] framePressed = new boolean[128];
	boolean[] frameReleased = new boolean[128];
	boolean[] frameDown = new boolean[128];

	public GameForm(MIDlet midlet) {
		this.midlet = midlet;
		instance = this;
		current = this;
		setFullScreenMode(true);
		InputDispatcher.init();
		// Queued before the thread starts, so onEvent(0) is the first thing the loop does.
		postEvent(0);
		thread = new Thread(this);
		thread.start();
	}

	public abstract void updateGameLoop();

	public abstract void render(Graphics g);

	public void onEvent(int event) {
	}

	public void run() {
		while (requestedState != 3) {
			long start = System.currentTimeMillis();
			try {
				deliverEvents();
				painted = false;
				updateGameLoop();
				// while loading the loop does not paint by itself
				if (!painted && requestedState != 3) {
					repaint();
					serviceRepaints();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Sleeps what is left of frameTime, at least 1 ms. With frameTime 70, a 50 ms frame
			// sleeps 20, and a 90 ms frame still sleeps 1.
			long wait = activeSettings.frameTime - (System.currentTimeMillis() - start);
			try {
				Thread.sleep(wait > 1 ? wait : 1);
			} catch (InterruptedException e) {
			}
		}
		onEvent(3);
		midlet.notifyDestroyed();
	}

	protected void paint(Graphics g) {
		painted = true;
		render(g);
	}

	public static void refresh() {
		current.repaint();
		current.serviceRepaints();
	}

	void postEvent(int event) {
		synchronized (events) {
			if (eventCount < events.length) {
				events[eventCount++] = event;
			}
		}
	}

	void deliverEvents() {
		int[] list;
		int n;
		// The queue is copied and emptied under the lock and handled outside it. An onEvent that
		// posts again therefore does not block, and its event is seen next frame.
		synchronized (events) {
			n = eventCount;
			list = new int[n];
			System.arraycopy(events, 0, list, 0, n);
			eventCount = 0;
		}
		for (int i = 0; i < n; i++) {
			onEvent(list[i]);
		}
	}

	// the host and TemplateMIDlet both call these, so each change is sent once
	public void showNotify() {
		// hidden starts false, so a show before any hide posts nothing. Becoming visible posts
		// shown and then sound back.
		if (hidden) {
			hidden = false;
			postEvent(2);
			postEvent(5);
		}
	}

	public void hideNotify() {
		if (!hidden) {
			hidden = true;
			postEvent(1);
		}
	}

	// 3 = exit: the loop stops, sends onEvent(3) and ends the MIDlet
	public void requestState(int state) {
		requestedState = state;
	}

	public boolean isExitConfirmed() {
		return true;
	}

	protected void sizeChanged(int w, int h) {
		TouchInput.push(3, w, h);
	}

	protected void keyPressed(int keyCode) {
		// Codes outside -64..63 are ignored; inside that range the byte cast keeps the value.
		if (keyCode >= -64 && keyCode < 64) {
			pressKey((byte) keyCode);
		}
	}

	protected void keyReleased(int keyCode) {
		if (keyCode >= -64 && keyCode < 64) {
			releaseKey((byte) keyCode);
		}
	}

	/**
	 * Presses and releases go to InputDispatcher while it is active, and always to TouchInput;
	 * drags reach the dispatcher only.
	 */
	protected void pointerPressed(int x, int y) {
		if (InputDispatcher.active) {
			InputDispatcher.dispatchEvent(0, x, y, true, true, null);
		}
		TouchInput.push(1, x, y);
	}

	protected void pointerDragged(int x, int y) {
		if (InputDispatcher.active) {
			InputDispatcher.dispatchEvent(0, x, y, true, false, null);
		}
	}

	protected void pointerReleased(int x, int y) {
		if (InputDispatcher.active) {
			InputDispatcher.dispatchEvent(0, x, y, false, true, null);
		}
		TouchInput.push(2, x, y);
	}

	// keys 1..63 keep their index, -1..-64 go to 64..127
	static int keyIndex(byte key) {
		// Zero and out-of-range codes give -1, which every caller treats as not pressed. For
		// example, -1 maps to 64 and -64 to 127.
		if (key == 0 || key >= 64 || key < -64) {
			return -1;
		}
		if (key < 0) {
			return 63 - key;
		}
		return key;
	}

	public void pressKey(byte key) {
		int i = keyIndex(key);
		if (i >= 0) {
			synchronized (keyLock) {
				// A second press of a key already held sets no new edge.
				if (!keyHeld[i]) {
					keyHeld[i] = true;
					keyHit[i] = true;
				}
			}
		}
	}

	public void releaseKey(byte key) {
		int i = keyIndex(key);
		if (i >= 0) {
			synchronized (keyLock) {
				if (keyHeld[i]) {
					keyHeld[i] = false;
					keyLift[i] = true;
				}
			}
		}
	}

	public boolean isKeyPressed(byte key) {
		int i = keyIndex(key);
		// The three queries read the frame copies, so they need no lock and do not change within a
		// frame.
		return i >= 0 && framePressed[i];
	}

	public boolean isKeyReleased(byte key) {
		int i = keyIndex(key);
		return i >= 0 && frameReleased[i];
	}

	public boolean isKeyDown(byte key) {
		int i = keyIndex(key);
		return i >= 0 && frameDown[i];
	}

	// latches this frame's key edges and levels
	protected void updateActive() {
		synchronized (keyLock) {
			for (int i = 0; i < 128; i++) {
				framePressed[i] = keyHit[i];
				frameReleased[i] = keyLift[i];
				frameDown[i] = keyHeld[i];
				keyHit[i] = false;
				keyLift[i] = false;
			}
		}
		InputDispatcher.tick();
	}

	// a frame whose input is dropped (a level is loading)
	protected void updatePaused() {
		// Held keys are cleared too, so a key held through loading must be pressed again to count.
		InputDispatcher.reset();
		synchronized (keyLock) {
			for (int i = 0; i < 128; i++) {
				framePressed[i] = false;
				frameReleased[i] = false;
				frameDown[i] = false;
				keyHeld[i] = false;
				keyHit[i] = false;
				keyLift[i] = false;
			}
		}
		TouchInput.clear((byte) -1);
	}

	public int getOffsetX() {
		return offsetX;
	}

	public int getOffsetY() {
		return offsetY;
	}

	public int getScrollX() {
		return getOffsetX();
	}

	public int getScrollY() {
		return getOffsetY();
	}

	public static int getScreenWidth() {
		return current.getWidth();
	}

	public static int getScreenHeight() {
		return current.getHeight();
	}

	// one store per index, holding its data as record 1
	public void saveRecordStore(int index, byte[] data) {
		RecordStore rs = null;
		try {
			rs = RecordStore.openRecordStore("save" + index, true);
			// A new store gets its data as record 1 through addRecord; later saves overwrite
			// record 1.
			if (rs.getNumRecords() == 0) {
				rs.addRecord(data, 0, data.length);
			} else {
				rs.setRecord(1, data, 0, data.length);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Called after the try, so the store is closed both on success and after an error. rs is
		// still null if opening failed.
		closeStore(rs);
	}

	public byte[] loadRecordStore(int index) {
		RecordStore rs = null;
		byte[] data = null;
		// A missing store throws on open and, like an empty one, returns null; readOffset is reset
		// either way.
		readOffset = 0;
		try {
			rs = RecordStore.openRecordStore("save" + index, false);
			if (rs.getNumRecords() > 0) {
				data = rs.getRecord(1);
			}
		} catch (Exception e) {
		}
		closeStore(rs);
		return data;
	}

	static void closeStore(RecordStore rs) {
		if (rs != null) {
			try {
				rs.closeRecordStore();
			} catch (Exception e) {
			}
		}
	}

	public static void writeByte(byte b) {
		writeBuffer[writeOffset++] = b;
	}

	public static byte readByte() {
		return readBuffer[readOffset++];
	}

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/**
	 * Any failure, null included, yields def: parseInt("7x", 0) gives 0.
	 */
	public static int parseInt(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	// image data needs no preparing: resources are plain PNGs
	public static void prepareData(byte[] data) {
	}

	public static void fillRect(Graphics g, int x, int y, int w, int h) {
		g.fillRect(x, y, w, h);
	}

	// the current colour at alpha 0..255, blended with drawRGB
	public void fillRectAlpha(Graphics g, int x, int y, int w, int h, int alpha) {
		if (alpha == 0 || w <= 0 || h <= 0) {
			return;
		}
		int n = w * h;
		if (alphaBuffer == null || alphaBuffer.length < n) {
			alphaBuffer = new int[n];
		}
		// Keeps the drawing colour's RGB and puts alpha in the top byte: alpha 128 and colour
		// 0x00FF00 give 0x8000FF00, which drawRGB then blends.
		int argb = (alpha << 24) | (g.getColor() & 0xFFFFFF);
		for (int i = 0; i < n; i++) {
			alphaBuffer[i] = argb;
		}
		g.drawRGB(alphaBuffer, 0, w, x, y, w, h, true);
	}

	public static void getRGB(Image img, int[] rgb, int offset, int scan, int x, int y, int w, int h) {
		img.getRGB(rgb, offset, scan, x, y, w, h);
	}

	public static Image createRGBImage(int[] rgb, int w, int h, boolean alpha) {
		return Image.createRGBImage(rgb, w, h, alpha);
	}

	public void drawString(Graphics g, String s, int x, int y, int anchor) {
		g.drawString(s, x, y, anchor);
	}
}
