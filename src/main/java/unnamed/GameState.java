/*
 * Holds one set of text drawing settings (spacing, padding, colors, font index and a rectangle)
 * linked to the TextLayout it was created for.
 */
package unnamed;

public class GameState {
	public int letterSpacing;
	public int tabWidth;
	public int lineSpacing;
	public int backPadding;
	public int color;
	public int backColor;
	public int fontIndex;
	public Rect rect;
	final TextLayout owner;

	public GameState(TextLayout outer) {
		owner = outer;
		rect = new Rect();
	}

	void copyFrom(GameState other) {
		letterSpacing = other.letterSpacing;
		tabWidth = other.tabWidth;
		lineSpacing = other.lineSpacing;
		backPadding = other.backPadding;
		color = other.color;
		backColor = other.backColor;
		fontIndex = other.fontIndex;
		// Copies the rectangle's values into this state's own Rect rather than sharing the other's
		// Rect object.
		rect.copyFrom(other.rect);
	}
}
