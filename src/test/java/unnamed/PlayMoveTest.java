package unnamed;

import static org.junit.Assert.*;

import java.util.function.BooleanSupplier;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Level 1 through the pad: walking, jumping, the moving platform, the walls and the free-look camera. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlayMoveTest {
	/**
	 * Shared by the ordered tests; each one starts where the one before left the player.
	 */
	static CommonState player;

	/** Starts the game behind the gate, then menu -> Play -> level -> Select and the tap that starts it. */
	static CommonState enterLevel(int level) throws Exception {
		MainCanvas canvas = GameRun.start("Cheat-Enabled: true");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		GameRun.tap(MainCanvas.itemBaseX + 10, MainCanvas.itemSlots[0] + 5);
		for (int i = 0; i < level; i++) {
			GameRun.tap(ColumnMenu.rightArrowX + 20, ColumnMenu.leftArrowY + 20);
		}
		GameRun.tap(GameRun.LEFT_SOFT);
		// Both the game screen and the end of its loading, before the tap that starts play.
		GameRun.waitFor("the level", () -> canvas.stateManager.getActiveStateIndex() == 1 && canvas.game.transitionDone);
		GameRun.tap(GameRun.PLAY_AREA);
		return canvas.game.battleWorld.player;
	}

	/** Keeps a pad button down until the condition holds. */
	static void holdUntil(int[] button, String what, BooleanSupplier condition) {
		GameRun.canvas.pointerPressed(button[0], button[1]);
		GameRun.waitFor(what, condition);
		GameRun.canvas.pointerReleased(button[0], button[1]);
		GameRun.frames(3);
	}

	@BeforeClass
	public static void playLevel1() throws Exception {
		player = enterLevel(1);
	}

	@Test
	public void a_walkingMovesThePlayerWithTheCameraAndAJumpLandsBackOnTheFloor() {
		// The floor is at y 704, row 44 of 16 px rows.
		assertEquals(704, player.bounds.y + player.bounds.height);
		int x = player.bounds.x;
		GameRun.hold(GameRun.RIGHT, 40);
		assertTrue(player.bounds.x > x + 100);
		assertTrue(GameScreen.cameraX > 0);
		GameRun.tap(GameRun.UP);
		assertTrue(player.bounds.y + player.bounds.height < 704);
		// Animation 0 is shown once the player has landed.
		GameRun.waitFor("the landing", () -> player.animationIndex == 0);
		assertEquals(704, player.bounds.y + player.bounds.height);
		GameRun.frames(15);
		// the camera comes to rest with the idle player's feet on its bottom line
		assertEquals(PlayerState.bottomBound, player.bounds.y + player.bounds.height - GameScreen.cameraY);
	}

	@Test
	public void b_aPlatformCarriesThePlayerUpToTheLedgeBesideItsTop() {
		Platform lift = GameRun.canvas.game.platformGroup.platforms[0];
		// Stops at x 684 and waits there until the lift has the player on it.
		holdUntil(GameRun.RIGHT, "the lift's foot", () -> player.bounds.x >= 684);
		GameRun.waitFor("the lift", () -> lift.hasContact);
		GameRun.waitFor("the lift near its top", () -> lift.pos.y < 560);
		// Steps left off the lift while it is near its top, onto the ledge.
		holdUntil(GameRun.LEFT, "the ledge", () -> player.bounds.x < 640);
		GameRun.frames(5);
		// row 33, 176 px above the ground: three times as high as a jump
		assertEquals(528, player.bounds.y + player.bounds.height);
	}

	@Test
	public void c_theWallStopsThePlayerAtItsEdge() {
		GameRun.canvas.pointerPressed(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		GameRun.waitFor("the right wall", () -> BattleWorld.blocked);
		int edge = player.bounds.x + player.bounds.width;
		GameRun.frames(10);
		// still at the wall: only the walk frames' 2 px difference in width moves the edge
		assertTrue(Math.abs(player.bounds.x + player.bounds.width - edge) <= 2);
		// The wall stops the player at least one 16 px tile before the map's right edge.
		assertTrue(edge <= TileMap.pixelWidth - 16);
		GameRun.canvas.pointerReleased(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		GameRun.frames(3);
	}

	@Test
	public void d_theCameraKeyLooksAroundWithTheArrowsAndComesBack() {
		int x = GameScreen.cameraX;
		// The right softkey enters camera mode (state 1). A tap at the left edge moves the camera
		// 16 px left, and leaving the mode restores it.
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(1, GameScreen.state);
		GameRun.tap(20, 310);
		assertEquals(x - 16, GameScreen.cameraX);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen.state);
		assertEquals(x, GameScreen.cameraX);
	}
}
