package unnamed;

import static org.junit.Assert.*;

import java.io.DataInputStream;
import java.io.FileInputStream;

import org.junit.BeforeClass;
import org.junit.Test;

/** The menu's level choice reaches PlayerState's loading through GameScreen's shared data, and the loading ends. */
public class LevelLoadTest {
	/** The map each level's loading branch in PlayerState reads. */
	static final int[] MAPS = {17409, 18433, 17409, 18433, 21505, 22529, 21505, 22529, 18433, 22529};
	static MainCanvas canvas;

	@BeforeClass
	public static void start() throws Exception {
		// Both tests share this MIDlet. Each ends back at the menu with the top list showing, so
		// either can run first.
		canvas = GameRun.start("Cheat-Enabled: true");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
	}

	static void item(int i) {
		// Taps 10 px right and 5 px below the top-left corner of row i.
		GameRun.tap(MainCanvas.itemBaseX + 10, MainCanvas.itemSlots[i] + 5);
	}

	/** Play, then the level select's right arrow until the level shows, then Select; waits for the end of loading. */
	static void pick(int level) {
		item(0);
		for (int i = 0; i < level; i++) {
			GameRun.tap(ColumnMenu.rightArrowX + 20, ColumnMenu.leftArrowY + 20);
		}
		GameRun.tap(GameRun.LEFT_SOFT);
		// Round 0 is a fresh start; a restart passes round 1, which must also be
		// GameScreen.loadMode.
		loaded(level, 0);
	}

	/** Where each level's camera stood at the end of its last fresh start. */
	static int[] startCamera = new int[10];

	static void loaded(int level, int round) {
		GameRun.waitFor("the end of loading", () -> canvas.game.inTransition && canvas.game.transitionDone);
		// A restart is checked against the camera of that level's last fresh start. A level must
		// therefore be picked fresh before it is restarted, or it is compared with 0.
		if (round == 0) {
			startCamera[level] = GameScreen.cameraY;
		} else {
			assertEquals("a restart starts the camera where a fresh start does", startCamera[level], GameScreen.cameraY);
		}
		assertEquals(1, canvas.stateManager.getActiveStateIndex());
		// 25 is the load step that loading ends on.
		assertEquals(25, GameScreen.loadStep);
		assertEquals(level, GameScreen.levelIndex);
		assertEquals(round, GameScreen.loadMode);
		try {
			// The map file starts with its width and height in tiles. For example, 40 tiles of 16
			// px must give pixelWidth 640.
			DataInputStream map = new DataInputStream(new FileInputStream("src/main/resources/r/" + MAPS[level]));
			assertEquals(map.readShort() * TileMap.tileWidth, TileMap.pixelWidth);
			assertEquals(map.readShort() * TileMap.tileHeight, TileMap.pixelHeight);
			map.close();
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
		// This tap ends the transition and starts play.
		GameRun.tap(GameRun.PLAY_AREA);
		assertFalse(canvas.game.inTransition);
	}

	/** Pause, Main Menu, Yes. */
	static void quit() {
		GameRun.tap(GameRun.LEFT_SOFT);
		// Row 4 of the pause menu is Main Menu; the left softkey then answers Yes.
		item(4);
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.waitFor("the menu", () -> canvas.stateManager.getActiveStateIndex() == 2);
		assertNull(canvas.game.battleWorld);
	}

	@Test
	public void theLevelPickedInTheLevelSelectLoadsIsPlayedRestartedAndLeftForTheMenu() {
		pick(4);
		assertEquals(0, GameScreen.state);
		int x = canvas.game.battleWorld.player.bounds.x;
		// The move here must be undone by the restart, as asserted below.
		GameRun.hold(GameRun.RIGHT, 10);
		assertTrue(canvas.game.battleWorld.player.bounds.x > x);
		GameRun.tap(GameRun.LEFT_SOFT);
		// Row 1 of the pause menu restarts; the left softkey confirms.
		item(1);
		GameRun.tap(GameRun.LEFT_SOFT);
		loaded(4, 1);
		assertEquals(x, canvas.game.battleWorld.player.bounds.x);
		quit();
		item(0);
		// Play again opens the level select (6); the right softkey backs out of it.
		assertEquals(6, GameScreen2.currentState);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
	}

	@Test
	public void eachLevelSetLoadsItsOwnMapAndRestartsItThere() {
		// Out of order and using three different maps, so each load is seen to read its own
		// level's map.
		int[] levels = {2, 1, 9};
		for (int i = 0; i < levels.length; i++) {
			pick(levels[i]);
			GameRun.tap(GameRun.LEFT_SOFT);
			item(1);
			GameRun.tap(GameRun.LEFT_SOFT);
			loaded(levels[i], 1);
			quit();
		}
	}
}
