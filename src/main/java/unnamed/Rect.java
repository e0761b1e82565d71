/*
 * Mutable integer rectangle with value-copy and set helpers; reset zeroes all four fields, the
 * same as a new instance.
 */
package unnamed;

public class Rect {
	public int x;
	public int y;
	public int width;
	public int height;

	public Rect() {
		x = 0;
		y = 0;
		width = 0;
		height = 0;
	}

	public void copyFrom(Rect other) {
		x = other.x;
		y = other.y;
		width = other.width;
		height = other.height;
	}

	public void set(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		width = w;
		height = h;
	}

	public void reset() {
		set(0, 0, 0, 0);
	}
}
