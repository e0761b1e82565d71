/*
 * Loads a bitmap font from a stream that starts with the signature "JFNT", then holds the line
 * height, the glyph count and, for each glyph, a character byte with its x, y and width in a sheet
 * image. A 256-entry table maps each byte value to a glyph, and unmapped values fall back to the
 * last glyph. In glyph-image mode each glyph is cut out of shared sheets into static per-colour
 * image arrays. drawChar then draws the image chosen by the colour index that setColor picks.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class BitmapFont extends BaseItem {
	boolean useGlyphImages = false;
	private short lineHeight;
	private short glyphCount;
	private Glyph[] glyphs;
	/**
	 * Indexed by the character byte masked to 0-255, so byte -1 reads entry 255; load fills every
	 * entry before any glyph is mapped.
	 */
	private short[] glyphIndex = new short[256];
	private int spacing;
	private static Image sheet;

	/**
	 * Shared by every instance and filled from three resources only when null; it is dropped again
	 * once glyph images have been cut.
	 */
	static Image[] sheets;

	/**
	 * Three colour variants of the per-glyph images, indexed by colorIndex and then by glyph
	 * index; being static, what one font load stores here is seen by every instance.
	 */
	static Image[][] glyphImages;

	int colorIndex = 0;

	/**
	 * The mode flag is forced on here, so the shared outer array is allocated once, by the first
	 * instance built.
	 */
	public BitmapFont() {
		release();
		spacing = 1;
		useGlyphImages = true;
		if (useGlyphImages) {
			if (glyphImages == null) {
				glyphImages = new Image[3][];
			}

		}

	}

	/**
	 * Copies a width by height block at x, y out of img as ARGB pixels and builds a new image that
	 * keeps alpha; a 7-wide glyph with a line height of 12 moves 84 pixels.
	 */
	Image cropImage(Image img, int x, int y, int width, int height) {
		Image crop = Image.createImage(width, height);
		int[] imageRGBData = new int[width * height];
		GameForm.getRGB(img, imageRGBData, 0, width, x, y, width, height);
		crop = GameForm.createRGBImage(imageRGBData, width, height, true);
		img = null;
		imageRGBData = null;
		return crop;
	}

	public void release() {
		lineHeight = 0;
		glyphCount = 0;
		if (glyphs != null) {
			for (int i = 0; i < glyphs.length; i++) {
				glyphs[i] = null;
			}
		}
		glyphs = null;
		sheet = null;
	}

	/**
	 * Parses the data, then calls the base class close step whether or not parsing succeeded.
	 */
	protected boolean load(Object obj) {
		boolean loaded = load();

		super.close();
		return loaded;
	}

	/**
	 * Returns false when the first four bytes are not the signature, and glyph images are built
	 * only after a successful header.
	 */
	private boolean load() {
		release();

		byte[] signature = new byte[4];
		readBytes(signature, 4);

		if (!new String(signature).equals("JFNT"))
			return false;
		lineHeight = readShort();
		glyphCount = readShort();
		// unmapped characters fall back to the last glyph
		short highestIndex = (short) (glyphCount - 1);
		for (int i = 0; i < glyphIndex.length; i++)
			glyphIndex[i] = highestIndex;
		glyphs = new Glyph[glyphCount];
		for (short i = 0; i < glyphCount; i++) {
			glyphs[i] = new Glyph(this);

			glyphs[i].code = readByte();
			Glyph.setX(glyphs[i], readShort());
			Glyph.setY(glyphs[i], readShort());
			Glyph.setWidth(glyphs[i], readShort());
			glyphIndex[glyphs[i].code & 0xff] = i;

		}

		if (sheets == null) {
			sheets = new Image[3];

			sheets[0] = (ResourceManager.getImage(4097));
			sheets[1] = (ResourceManager.getImage(4096));
			sheets[2] = (ResourceManager.getImage(4098));

		}

		if (useGlyphImages) {

			// The first load fills colour slots 0 and 1 and then leaves slot 2 as an empty array.
			// A later load finds slot 2 set and cuts only slot 2 from the third sheet. So font A,
			// loaded first, supplies variants 0 and 1, and font B, loaded next, supplies variant
			// 2.
			if (glyphImages[2] == null) {
				glyphImages[0] = new Image[glyphCount];
				glyphImages[1] = new Image[glyphCount];
			} else {
				glyphImages[2] = new Image[glyphCount];
			}

			for (short i = 0; i < glyphCount; i++) {
				if (glyphImages[2] == null) {
					glyphImages[0][i] = cropImage(sheets[0], Glyph.getX(glyphs[i]), Glyph.getY(glyphs[i]),
							Glyph.getWidth(glyphs[i]), lineHeight);
					glyphImages[1][i] = cropImage(sheets[1], Glyph.getX(glyphs[i]), Glyph.getY(glyphs[i]),
							Glyph.getWidth(glyphs[i]), lineHeight);
				} else {
					glyphImages[2][i] = cropImage(sheets[2], Glyph.getX(glyphs[i]), Glyph.getY(glyphs[i]),
							Glyph.getWidth(glyphs[i]), lineHeight);
				}
			}
			if (glyphImages[2] == null) {
				glyphImages[2] = new Image[glyphCount];
			}

			// The sheets are released once cropped; the next load fetches them again because the
			// null check above runs first.
			sheets = null;
			sheet = null;
		}

		return true;
	}

	/**
	 * An unmapped byte returns the width of the last glyph.
	 */
	public short getCharWidth(byte c) {
		return Glyph.getWidth(glyphs[glyphIndex[c & 0xff]]);
	}

	public short getLineHeight() {
		return lineHeight;
	}

	/**
	 * For font 0 or 1, opaque black or opaque white selects variant 0 and any other colour selects
	 * variant 1; with glyph images, font 1 then forces variant 2.
	 */
	public void setColor(int color) {
		if ((GameScreen.textStyle.fontIndex == 0)
				|| (GameScreen.textStyle.fontIndex == 1)) {

			if ((color == 0xFF000000) || (color == 0xFFFFFFFF)) {
				colorIndex = 0;
			} else {
				colorIndex = 1;
			}

		}

		if (useGlyphImages) {

			if (GameScreen.textStyle.fontIndex == 1) {
				colorIndex = 2;
			}
		}

	}

	/**
	 * In sheet mode the clip is narrowed to one glyph cell, and the whole sheet is drawn offset so
	 * the glyph lands at x, y; the clip is then reset to the full screen. In image mode the
	 * pre-cut glyph is drawn as it is.
	 */
	public void drawChar(Graphics g, byte c, int x, int y, GameState style) {
		Glyph gl = glyphs[glyphIndex[c & 0xff]];

		if (!useGlyphImages) {
			if (style.fontIndex == 0) {
				g.clipRect(x, y, Glyph.getWidth(gl), lineHeight);
				g.drawImage(sheets[colorIndex], x - Glyph.getX(gl), y - Glyph.getY(gl),
						Graphics.TOP | Graphics.LEFT);
				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			} else {

				g.clipRect(x, y, Glyph.getWidth(gl), lineHeight);
				g.drawImage(null, x - Glyph.getX(gl), y - Glyph.getY(gl), Graphics.TOP
						| Graphics.LEFT);

				g.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			}

		} else {
			if (style.fontIndex == 1) {
				colorIndex = 2;
			}
			g.drawImage(glyphImages[colorIndex][glyphIndex[c & 0xff]], x, y,
					Graphics.TOP | Graphics.LEFT);
		}
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}
}
