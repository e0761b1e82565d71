/*
 * Plain record of a type byte, flag byte, start coordinates and size.
 */
package unnamed;

class Header {
	byte type;
	byte flags;
	short startX;
	short startY;
	int size;

	private Header() {
	}

	Header(Header other) {
		this();
	}
}
