/*
 * Serves as the base for screens: each instance gets its own Settings, empty hooks for keys,
 * painting and visibility that subclasses override, and a listener shared by all screens.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public abstract class BaseScreen {
	protected Settings settings;
	static ScreenListener listener;
	public static Object sharedData;
	int state = 0;
	int pendingState = -1;
	boolean active = true;
	int frameCounter = 0;
	
	public BaseScreen() {
		settings = new Settings();
	}

	public void destroy() {
	}
	
    protected void onKeyPressed(int keyCode) {
    }
    
    protected void onKeyReleased(int keyCode) {
    }

	protected void onHide() {
	}

	protected void onFocusChanged(boolean paused) {
	}

	protected void onVisibility(boolean resumed) {
	}

	protected void onPaint(Graphics g) {
	}

	protected void onRender(Graphics g) {
	}

	/**
	 * Does nothing while no listener is set, because the static field may still be null.
	 */
	protected void notifyListener(int eventId, boolean boolValue) {
		if(listener != null) {
			listener.onNotify(eventId, boolValue);
		}
	}
	
	protected Object getSharedData() {
			return sharedData;
	}
}
