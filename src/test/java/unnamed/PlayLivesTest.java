package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 2: each fall into the pit costs a life, the last one ends the game; retry; the open exit ends the level. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayLivesTest {
	/**
	 * The three tests run by name and build on one level: one life lost, the rest lost and
	 * retried, then the exit.
	 */
	static CommonState player;

	@BeforeClass
	public static void playLevel2() throws Exception {
		player = PlayMoveTest.enterLevel(2);
	}

	/** Walks right into the pit (x 480-511) and waits for the panel that follows. */
	static void fallIntoThePit() {
		// Past y 700 the player has fallen out of the map.
		PlayMoveTest.holdUntil(GameRun.RIGHT, "the pit", () -> player.bounds.y > 700);
		GameRun.waitFor("the panel", () -> GameScreen.state != 0 && GameScreen.curtainClosed);
	}

	@Test
	public void a_aFallOutOfTheMapCostsALifeAndFireResumesPlay() {
		fallIntoThePit();
		assertEquals(2, GameScreen.state);
		assertEquals(1, BattleWorld.spareLives);
		// Kept down while play resumes; the respawn animation (19) shows while it is held.
		GameRun.canvas.pointerPressed(GameRun.PLAY_AREA[0], GameRun.PLAY_AREA[1]);
		GameRun.waitFor("play", () -> GameScreen.state == 0);
		assertEquals(19, player.animationIndex);
		GameRun.canvas.pointerReleased(GameRun.PLAY_AREA[0], GameRun.PLAY_AREA[1]);
		// The respawn is at x 32 with full energy.
		assertEquals(32, player.bounds.x);
		assertEquals(100, player.energy);
	}

	@Test
	public void b_theLastLifeEndsInGameOverWhereLeftSoftRetries() {
		// From one spare life, two more falls lead to game over (state 3).
		fallIntoThePit();
		GameRun.tap(GameRun.PLAY_AREA);
		fallIntoThePit();
		assertEquals(3, GameScreen.state);
		GameRun.tap(GameRun.LEFT_SOFT);
		// Load mode 1 is a retry, which restores two spare lives.
		assertEquals(1, GameScreen.loadMode);
		GameRun.waitFor("the level again", () -> GameRun.canvas.game.transitionDone);
		GameRun.tap(GameRun.PLAY_AREA);
		assertEquals(0, GameScreen.state);
		assertEquals(2, BattleWorld.spareLives);
	}

	@Test
	public void c_theOpenExitEndsTheLevelAndFireOffersTheNextOne() {
		GameScreen game = GameRun.canvas.game;
		// the last talk with the level's NPC opens the door, as MenuScreen.onConfirm does
		GameScreen.exitActive = true;
		game.exitRect.set(game.uiController.objects[0][0].posX, game.uiController.objects[0][0].posY, 20, 48);
		// the door stands beyond the pit: walk to its edge and leap over it (the pad's upper right button, key 19)
		PlayMoveTest.holdUntil(GameRun.RIGHT, "the pit's edge", () -> player.bounds.x >= 440);
		GameRun.tap(232, 575);
		PlayMoveTest.holdUntil(GameRun.RIGHT, "the exit", () -> player.animationIndex == 21);
		GameRun.waitFor("level complete", () -> GameScreen.state == 5 && GameScreen.curtainClosed);
		GameRun.tap(GameRun.PLAY_AREA);
		assertEquals(7, GameScreen.state);
		// The right arrow does not leave the panel; only the left softkey does.
		GameRun.tap(ColumnMenu.rightArrowX + 20, ColumnMenu.leftArrowY + 20);
		assertEquals(7, GameScreen.state);
		GameRun.tap(GameRun.LEFT_SOFT);
		assertEquals(4, GameScreen.levelIndex);
		GameRun.waitFor("level 4", () -> game.transitionDone);
		GameRun.tap(GameRun.PLAY_AREA);
		GameRun.tap(GameRun.UP);
		// 61 * 16 = 976: after the jump the feet are above the top of row 61.
		assertTrue(game.battleWorld.player.bounds.y + game.battleWorld.player.bounds.height < 61 * 16);
	}
}
