/*
 * Mutable integer x, y pair; reset moves it back to 0, 0.
 */
package unnamed;

public class Point {
	public int x;
	public int y;

	public Point() {
		x = 0;
		y = 0;
	}

	public void set(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void reset() {
		set(0, 0);
	}
}
