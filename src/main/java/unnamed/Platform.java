package unnamed;

/**
 * One moving platform of PlatformGroup: travels between (minX,minY) and (maxX,maxY)
 */
public class Platform {
	Rect pos = new Rect();
	// landing surface, tileHeight below the top of the image
	Rect probe = new Rect();
	int speed;
	int minX, maxX;
	int minY, maxY;
	// 0 = +x, 1 = -x, 2 = -y, 3 = +y
	byte phase;
	// 0 or 2: travel from min to max; otherwise min and max swap roles
	byte axis;
	boolean hasContact;
	// starting phase
	byte startPhase;

	public void reset() {
		pos.x = minX;
		// Returns to the min corner and the starting phase.
		pos.y = minY;
		phase = startPhase;
		hasContact = false;
	}

	public void setup(int x1, int y1, int x2, int y2, int w, int h, byte phase, byte axis, byte steps) {
		minX = x1;
		minY = y1;
		maxX = x2;
		maxY = y2;
		pos.set(x1, y1, w, h);
		probe.set(x1, y1 + TileMap.tileHeight, w, h - TileMap.tileHeight);
		// The path length is split into steps, at least 1 px each. 96 px across and 0 down in 8
		// steps gives 12 px per step. steps must not be 0.
		speed = (Math.abs(x2 - x1) + Math.abs(y2 - y1)) / steps;
		if (speed < 1) {
			speed = 1;
		}
		this.phase = phase;
		this.axis = axis;
		startPhase = phase;
		hasContact = false;
	}

	/**
	 * Afterwards pos and probe are null, so the platform must not be reset or drawn again.
	 */
	public void release() {
		pos = null;
		probe = null;
	}
}
