package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseTest {
	/** A level chosen by taps (list row, then the Select softkey), played past its story: the host pauses and
	 *  resumes the MIDlet, and the level comes back with its pause menu open. */
	@Test
	public void theHostsPauseAndResumeInALevelOpenThePauseMenu() throws Exception {
		MainCanvas canvas = GameRun.start();
		SoundTest.prompt();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		SoundTest.row(0);
		assertEquals(6, GameScreen2.currentState);
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.waitFor("the level", () -> canvas.stateManager.getActiveStateIndex() == 1);
		// Each poll taps once: the left softkey on a story page (8 or 9) after the transition, or
		// else the play area. Only state 0 outside the transition ends the wait.
		GameRun.waitFor("play", () -> {
			boolean story = GameScreen.state == 8 || GameScreen.state == 9;
			if (!canvas.game.inTransition && !story) {
				return GameScreen.state == 0;
			}
			GameRun.tap(story && !canvas.game.inTransition ? GameRun.LEFT_SOFT : GameRun.PLAY_AREA);
			return false;
		});
		assertFalse(PlayerState.menuOpen);
		// A pause and resume from the host must come back with the pause menu open.
		SoundTest.host().pauseApp();
		SoundTest.host().startApp();
		GameRun.frames(3);
		assertTrue(PlayerState.menuOpen);
	}
}
