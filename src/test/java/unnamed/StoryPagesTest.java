/*
 * Runs two ordered tests that share one running game. The a_ and b_ prefixes make NAME_ASCENDING
 * run the level-0 tutorial and story before the level-9 ending. tutorialLoaded waits for state 8
 * with the transition done and keeps the active PlayerState in screen. It then fires once to leave
 * the transition. The tests step through pages by firing and read lineIndex to tell which page is
 * up.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** The tutorial and story pages of TutorialScreen: before level 0, and the ending after level 9. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class StoryPagesTest {
	/**
	 * Set by tutorialLoaded, and static so both tests read the same screen.
	 */
	static PlayerState screen;

	static void tutorialLoaded() {
		GameRun.waitFor("the pages' loading", () -> GameScreen.state == 8 && LevelChainTest.game.transitionDone);
		screen = (PlayerState) GameRun.canvas.stateManager.active;
		LevelChainTest.fire();
		assertFalse(LevelChainTest.game.inTransition);
	}

	@Test
	public void a_levelZeroShowsTheTutorialThenTheAnimatedStoryThenLoads() throws Exception {
		// The second test uses the game started here rather than starting its own.
		GameRun.start("Cheat-Enabled: true");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		LevelChainTest.pick(0);
		tutorialLoaded();
		TutorialScreen pages = screen.tutorial;
		assertTrue(TutorialScreen.inTutorial);
		assertEquals(1, pages.lineIndex);
		LevelChainTest.fire();
		assertFalse(TutorialScreen.inTutorial);
		assertEquals("the story page", 2, pages.lineIndex);
		assertEquals(4, pages.frameCount);
		// With frameCount 4 the frames are 0 to 3, so three frames bring animFrame from 0 to the
		// last one, 3.
		GameRun.frames(3);
		assertEquals("its picture plays to the last frame", 3, pages.animFrame);
		GameRun.tap(GameRun.LEFT_SOFT);
		assertNull("the pages are released", pages.lines);
		assertEquals(0, GameScreen.loadMode);
		LevelChainTest.loaded();
		assertEquals(0, GameScreen.levelIndex);
		assertNotNull(LevelChainTest.game.battleWorld);
	}

	@Test
	public void b_clearingLevelNineShowsTheEndingAndItsKeyReturnsToTheMenu() {
		LevelChainTest.read();
		GameRun.tap(GameRun.LEFT_SOFT);
		LevelLoadTest.item(4);
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.waitFor("the menu", () -> GameRun.canvas.stateManager.getActiveStateIndex() == 2);
		LevelLoadTest.item(0);
		// The arrow tap moves the choice left from the first entry to level 9, as the assertion
		// after loading confirms.
		GameRun.tap(ColumnMenu.leftArrowX + 20, ColumnMenu.leftArrowY + 20);
		GameRun.tap(GameRun.LEFT_SOFT);
		LevelChainTest.loaded();
		assertEquals(9, GameScreen.levelIndex);
		// the ending starts here: the way out opens under the player, as the device's tile does
		LevelChainTest.game.exitRect.copyFrom(LevelChainTest.game.battleWorld.player.bounds);
		GameScreen.exitActive = true;
		// Waiting for the closed curtain as well as state 5 ensures the level-complete screen is
		// fully up before the fire.
		GameRun.waitFor("level complete", () -> GameScreen.state == 5 && GameScreen.curtainClosed);
		LevelChainTest.fire();
		// loadMode 2, against 0 on the way into level 0, sends this load to the ending page
		// instead of the next level.
		assertEquals(2, GameScreen.loadMode);
		tutorialLoaded();
		assertEquals("the ending page", 6, screen.tutorial.lineIndex);
		assertEquals(1, GameRun.canvas.stateManager.getActiveStateIndex());
		LevelChainTest.fire();
		GameRun.waitFor("the menu", () -> GameRun.canvas.stateManager.getActiveStateIndex() == 2);
		assertNull(LevelChainTest.game.battleWorld);
	}
}
