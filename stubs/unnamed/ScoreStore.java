package unnamed;

/**
 * STAND-IN for the outside licence/trial service, which cannot be had.
 * It always refuses: getScore() is 0 (so the title screen's licence gate exits the game)
 * and nothing is stored. Only the members the game calls.
 */
public class ScoreStore {
	private static ScoreStore instance;

	public static ScoreStore getInstance() {
		if (instance == null) {
			instance = new ScoreStore();
		}
		return instance;
	}

	public int getScore() {
		return 0;
	}

	public static int getBestScore() {
		return 0;
	}

	public int getLevel() {
		return 0;
	}

	public boolean getStoredFlag() {
		return false;
	}
}
