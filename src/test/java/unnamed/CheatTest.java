package unnamed;

import static org.junit.Assert.*;

import main.TemplateMIDlet;

import org.junit.Test;

public class CheatTest {
	/** Cheat-Enabled unlocks every level (the level select wraps back from the first to the last), and
	 *  Exit -> Yes in the menu saves that progress and ends the MIDlet. */
	@Test
	public void theCheatUnlocksEveryLevelAndExitSavesItAndEndsTheMidlet() throws Exception {
		MainCanvas canvas = GameRun.start("Cheat-Enabled: true");
		SoundTest.prompt();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		SoundTest.row(0);
		// A tap on the left arrow at the first level wraps to the last, index 9, which only
		// unlocked levels allow.
		GameRun.tap(ColumnMenu.leftArrowX + 30, ColumnMenu.leftArrowY + 30);
		assertEquals(9, GameScreen.levelIndex);
		GameRun.tap(GameRun.RIGHT_SOFT);
		SoundTest.row(4);
		assertEquals(5, GameScreen2.currentState);
		// -1 means nothing has been stored before the exit.
		assertEquals(-1, ProgressTest.stored());
		// The left soft key answers Yes to the exit prompt.
		canvas.pointerPressed(GameRun.LEFT_SOFT[0], GameRun.LEFT_SOFT[1]);
		GameRun.waitFor("the game loop to stop", () -> !canvas.thread.isAlive());
		GameRun.waitFor("the host to end the MIDlet", () -> GameRun.midlet() != TemplateMIDlet.getInstance());
		// The saved progress is the last level that the cheat unlocked.
		assertEquals(9, ProgressTest.stored());
	}
}
