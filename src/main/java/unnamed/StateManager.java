package unnamed;

import javax.microedition.lcdui.Graphics;

/** Holds the screens (0 intro, 1 game, 2 menu) and switches between them. */
public class StateManager implements ScreenListener {
	/**
	 * Only indices passed to addState hold a screen. Activating any other index leaves active null
	 * and throws.
	 */
	BaseScreen[] screens = new BaseScreen[4];
	BaseScreen active;
	int activeIndex = -1;
	int pendingIndex = -1;

	public StateManager() {
		// Screens report switch requests through this static listener. A later StateManager
		// replaces it.
		BaseScreen.listener = this;
	}

	public void setSharedData(int index, Object data) {
		// index is ignored: all screens share one static data object.
		BaseScreen.sharedData = data;
	}

	public void addState(int index, BaseScreen screen, Settings settings) {
		if (settings != null) {
			screen.settings.copyFrom(settings);
		}
		screens[index] = screen;
	}

	// the first screen starts at once; later switches wait for the next paint,
	// since the key handler that asks for them goes on using the old screen
	public void activate(int index, boolean flag) {
		// A newer request before the next paint overrides an earlier one. flag is ignored.
		pendingIndex = index;
		if (active == null) {
			switchState();
		}
	}

	public void onNotify(int stateIndex, boolean flag) {
		activate(stateIndex, flag);
	}

	void switchState() {
		// Cleared before the callbacks, so a request made inside them waits for the next paint.
		int index = pendingIndex;
		pendingIndex = -1;
		if (active != null) {
			active.onFocusChanged(false);
		}
		active = screens[index];
		activeIndex = index;
		active.frameCounter = 0;
		GameForm.instance.activeSettings = active.settings;
		active.onVisibility(false);
	}

	public void keyPressed(int keyCode) {
		active.onKeyPressed(keyCode);
	}

	public void keyReleased(int keyCode) {
		active.onKeyReleased(keyCode);
	}

	public void pause() {
		active.onFocusChanged(true);
	}

	public void resume() {
		active.onVisibility(true);
	}

	public void paint(Graphics g) {
		// Switching before drawing lets the new screen paint its first frame with frameCounter 0.
		if (pendingIndex >= 0) {
			switchState();
		}
		active.onPaint(g);
		active.onRender(g);
		active.frameCounter++;
	}

	public int getActiveStateIndex() {
		return activeIndex;
	}
}
