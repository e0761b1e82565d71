/*
 * Draws text with the medium plain system font, handling the anchor flags itself and always
 * calling Graphics.drawChars with TOP|LEFT. drawString copies the string into a shared static char
 * buffer and hands that to drawChars. Widths come from Font.charsWidth either way, since
 * measureWithPad delegates to measureChars.
 */
package unnamed;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextRenderer {
	private static char[] charBuffer;
	private Font fontRef;
	private int unusedFlag;

	public TextRenderer() {
		fontRef = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		unusedFlag = 1;
	}

	public int getBaselinePosition() {
		return fontRef != null ? fontRef.getBaselinePosition() : 0;
	}

	public boolean hasWidth() {
		return defaultWidth() != 0;
	}

	private int defaultWidth() {
		return 0;
	}

	public int getHeight() {
		return fontRef != null ? fontRef.getHeight() : 0;
	}

	public int measureChars(char[] chars, int offset, int length) {
		return (length == 0 || fontRef == null) ? 0
				: fontRef.charsWidth(chars, offset, length);
	}

	private int measureSingle(char[] chars, int offset) {
		return 0;
	}

	private int measureWithPad(char[] chars, int offset, int length, int charWidth) {
		return measureChars(chars, offset, length);
	}

	public void drawString(Graphics g, String text, int x, int y, int anchor) {
		int len = text.length();
		copyToBuffer(text, 0, len);
		drawChars(g, charBuffer, 0, len, x, y, anchor);
	}

	public void drawChars(Graphics g, char[] chars, int offset, int length,
			int x, int y, int anchor) {
		// Because g.drawChars is always given TOP|LEFT, baseline and bottom anchors are turned
		// into a top position by moving y up by the baseline offset or by the font height.
		if ((anchor & Graphics.BASELINE) != 0) {
			y -= getBaselinePosition();
		} else if ((anchor & Graphics.BOTTOM) != 0) {
			y -= getHeight();
		}
		// horizontal center shifts by half the width, right alignment by the full width
		if ((anchor & (Graphics.HCENTER | Graphics.RIGHT)) != 0) {
			int charWidth = measureSingle(chars, offset);
			int totalWidth = hasWidth() ? measureChars(chars, offset, length)
					: measureWithPad(chars, offset, length, charWidth);
			// The shift count is anchor & HCENTER, which is 1 for centre (halving the width) and 0
			// for right; a 60-pixel string moves 30 or 60 pixels left.
			x -= totalWidth >> (anchor & Graphics.HCENTER);
		}
		// Empty text returns only after the anchor math, drawing nothing.
		if (length == 0 || fontRef == null) {
			return;
		}
		if (g.getFont() != fontRef) {
			g.setFont(fontRef);
		}
		g.drawChars(chars, offset, length, x, y, Graphics.TOP | Graphics.LEFT);
	}

	private void ensureBuffer(int length) {
		// The static buffer is shared by all instances and only grows, so after a long string it
		// stays at that size.
		if (charBuffer == null || charBuffer.length < length) {
			charBuffer = new char[length];
		}
	}

	private void copyToBuffer(String text, int offset, int length) {
		ensureBuffer(length);
		text.getChars(offset, offset + length, charBuffer, 0);
	}
}
