/*
 * One character of a BitmapFont: its code plus x, y and width, read and written only through
 * static helpers whose setters return the stored value.
 */
package unnamed;

class Glyph {
	byte code;
	private short x;
	private short y;
	private short width;

	final BitmapFont owner;

	Glyph(BitmapFont font) {
		owner = font;
	}

	static short getX(Glyph g) {
		return g.x;
	}

	static short getY(Glyph g) {
		return g.y;
	}

	static short getWidth(Glyph g) {
		return g.width;
	}

	static short setX(Glyph g, short value) {
		return g.x = value;
	}

	static short setY(Glyph g, short value) {
		return g.y = value;
	}

	static short setWidth(Glyph g, short value) {
		return g.width = value;
	}
}
