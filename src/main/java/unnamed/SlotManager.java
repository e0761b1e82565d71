/*
 * Lazily created singleton that keeps up to two bitmap fonts in a static array; getInstance
 * increments refCount on every call. setFont releases an existing font only when a different one
 * replaces it. Lookups by index fall back to the first non-null font and return null when none is
 * set, so getLineHeight needs at least one font in place.
 */
package unnamed;

public class SlotManager {
	private static SlotManager instance = null;
	private static short refCount = 0;
	public static BitmapFont[] fonts;

	private SlotManager() {
		fonts = new BitmapFont[2];

		for (int i = 0; i < fonts.length; ++i) {
			fonts[i] = null;
		}

	}

	public static SlotManager getInstance() {
		if (instance == null) {
			instance = new SlotManager();
		}

		++refCount;
		return instance;
	}

	public void setFont(int index, BitmapFont font) {
		if (font != null && index >= 0 && index < fonts.length) {
			// Setting the same font object again keeps it without releasing it.
			if (fonts[index] != null && fonts[index] != font) {
				fonts[index].release();
				fonts[index] = null;
			}

			fonts[index] = font;
		}
	}

	public BitmapFont firstFont() {
		for (int i = 0; i < fonts.length; ++i) {
			if (fonts[i] != null) {
				return fonts[i];
			}
		}

		return null;
	}

	public BitmapFont fontAt(int index) {
		return index >= 0 && index < fonts.length && fonts[index] != null ? fonts[index]
				: this.firstFont();
	}

	public int getLineHeight(byte index) {
		return this.fontAt(index).getLineHeight();
	}
}
