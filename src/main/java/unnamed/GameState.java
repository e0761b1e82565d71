package unnamed;

public class GameState {
	public int savedX;
	public int savedY;
	public int savedWidth;
	public int savedHeight;
	public int savedColor;
	public int savedBackColor;
	public int savedAlpha;
	public Rect rect;
	final TextLayout owner;

	public GameState(TextLayout outer) {
		owner = outer;
		rect = new Rect();
	}

	void copyFrom(GameState other) {
		savedX = other.savedX;
		savedY = other.savedY;
		savedWidth = other.savedWidth;
		savedHeight = other.savedHeight;
		savedColor = other.savedColor;
		savedBackColor = other.savedBackColor;
		savedAlpha = other.savedAlpha;
		rect.copyFrom(other.rect);
	}
}
