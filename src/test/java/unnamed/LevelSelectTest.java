package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** The level select after the left softkey has been pressed once (Yes at the sound prompt): a tap on the
 *  softkey strip belongs to the softkey, not to the level select's tap anywhere. */
public class LevelSelectTest {
	@Test
	public void backAndMenuLeaveTheLevelSelectAndSelectStartsTheShownLevelWithItsPages() throws Exception {
		MainCanvas canvas = GameRun.start();
		// See the class comment: the left softkey has been pressed once.
		GameRun.toMenu(GameRun.LEFT_SOFT);
		LevelLoadTest.item(0);
		assertEquals(6, GameScreen2.currentState);
		// The right softkey backs out of the level select to the menu list.
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(2, canvas.stateManager.getActiveStateIndex());
		assertEquals(0, GameScreen2.currentState);
		LevelChainTest.pick(0);
		StoryPagesTest.tutorialLoaded();
		// After loading, the tutorial already stands on its second line.
		assertEquals(1, StoryPagesTest.screen.tutorial.lineIndex);
		LevelChainTest.fire();
		GameRun.tap(GameRun.LEFT_SOFT);
		LevelChainTest.loaded();
		LevelChainTest.read();
		// The exit is set on the player's own bounds, so the next frame completes the level
		// without walking.
		LevelChainTest.game.exitRect.copyFrom(LevelChainTest.game.battleWorld.player.bounds);
		GameScreen.exitActive = true;
		GameRun.waitFor("level complete", () -> GameScreen.state == 5 && GameScreen.curtainClosed);
		LevelChainTest.fire();
		assertEquals(7, GameScreen.state);
		// From the panel (state 7), the right softkey leaves for the menu and frees the world.
		GameRun.tap(GameRun.RIGHT_SOFT);
		GameRun.waitFor("the menu", () -> canvas.stateManager.getActiveStateIndex() == 2);
		assertNull(LevelChainTest.game.battleWorld);
		assertEquals(0, GameScreen2.currentState);
	}
}
