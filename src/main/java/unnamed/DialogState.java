package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Lock of the map objects: while locked, they do not react to the player
 */
public class DialogState {
	GameScreen game;
	/**
	 * Static, so every instance shares one lock. load, reset and release all clear it.
	 */
	public static boolean locked;

	public DialogState(GameScreen game) {
		this.game = game;
	}

	public void load() {
		locked = false;
	}

	public void reset() {
		locked = false;
	}

	public void release() {
		locked = false;
	}

	/**
	 * Draws nothing. PlayerState still calls it each frame while the object exists.
	 */
	public void draw(Graphics g) {
	}
}
