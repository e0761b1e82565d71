package unnamed;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** Level 0 played with taps: talk to the NPC, fetch its item, talk again, walk out through the door. */
public class LevelChainTest {
	static GameScreen game;
	/** The band messages read on the way (UiController.messageId of each state 9). */
	static List<Integer> read = new ArrayList<>();

	/**
	 * The middle of the player: bounds x 100 and width 20 give 110.
	 */
	static int feet() {
		return game.battleWorld.player.bounds.x + game.battleWorld.player.bounds.width / 2;
	}

	/** Holds the pad's left or right button until the player's middle passes x, reading what shows up. */
	static void walkTo(int x) {
		// The direction is fixed at the start. Each pass walks again only while x is not yet
		// passed.
		boolean right = feet() < x;
		int[] pad = right ? GameRun.RIGHT : GameRun.LEFT;
		while (right ? feet() < x : feet() > x) {
			GameRun.canvas.pointerPressed(pad[0], pad[1]);
			// The walk also stops when play leaves state 0, so a message or dialog that pops up is
			// read before walking on.
			GameRun.waitFor("a walk to " + x, () -> GameScreen.state != 0 || (right ? feet() >= x : feet() <= x));
			GameRun.canvas.pointerReleased(pad[0], pad[1]);
			GameRun.frames(20);
			read();
			// After read() play must be back in state 0, or the pad presses would not walk.
			assertEquals(0, GameScreen.state);
		}
	}

	static void fire() {
		GameRun.tap(GameRun.PLAY_AREA);
	}

	/** Taps through the band messages and dialogs on screen. */
	static void read() {
		// Fires until neither a band message (9) nor a dialog (6) shows. Each message id is
		// recorded once, in the order first seen.
		while (GameScreen.state == 9 || GameScreen.state == 6) {
			if (GameScreen.state == 9 && !read.contains(UiController.messageId)) {
				read.add(UiController.messageId);
			}
			fire();
		}
	}

	/** At each x, a jump straight up onto the ledge above. */
	static void climb(int... xs) {
		for (int x : xs) {
			walkTo(x);
			GameRun.tap(GameRun.UP);
			GameRun.frames(20);
			read();
		}
	}

	/** Waits for the end of a level's loading and taps it away. */
	static void loaded() {
		// Both flags: the transition is still on but has finished loading; the tap then ends it.
		GameRun.waitFor("the loading", () -> game.inTransition && game.transitionDone);
		fire();
	}

	/** From the menu: Play, the level select's right arrow n times, Select; returns the in-game data. */
	static void pick(int level) {
		// Row 0 is Play. This does not wait for loading; the caller uses loaded().
		LevelLoadTest.item(0);
		for (int i = 0; i < level; i++) {
			GameRun.tap(ColumnMenu.rightArrowX + 20, ColumnMenu.leftArrowY + 20);
		}
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.waitFor("the game screen", () -> GameRun.canvas.stateManager.getActiveStateIndex() == 1);
		game = GameRun.canvas.game;
	}

	@Test
	public void levelZeroIsWonByTalkFetchTalkAndTheDoorThenLevelOneLoadsAndIsSaved() throws Exception {
		GameRun.start();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		pick(0);
		loaded();
		// Level 0 first shows pages that the left softkey steps past, and then loads a second
		// time.
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.tap(GameRun.LEFT_SOFT);
		loaded();
		MenuScreen npc = game.npcs;
		// The x positions where a straight jump reaches the next ledge, in order, on the way to
		// the NPC.
		climb(216, 216, 312, 408, 408, 312, 216, 130);
		walkTo(100);
		fire();
		assertEquals("fire next to the NPC opens its dialog", 6, GameScreen.state);
		Rect box = MenuScreen.scrollText.viewport;
		// The dialog's four lines need two pages.
		assertTrue("its four lines take two pages", MenuScreen.scrollText.canScroll(2));
		fire();
		// Only the box's bottom 20 rows are checked, to see the last page fill the box to its end.
		assertTrue("the last page ends on the box's last row",
				MenuListTest.ink(MenuListTest.frame(), box.x, box.y + box.height - 20, box.width, 20, false) > 50);
		read();
		assertEquals(0, npc.items[0].layer);

		walkTo(500);
		walkTo(470);
		assertEquals("the item is stored", 2, npc.slots[0]);
		assertFalse(game.uiController.objects[1][0].active);
		assertFalse(GameScreen.exitActive);

		climb(408, 312, 216, 130);
		walkTo(100);
		fire();
		assertEquals(npc.items[0].endY, npc.dialogTextId);
		read();
		// The list is static and starts empty only because each test class has its own JVM.
		assertEquals("the level-0 hints, the item's message, the way out", Arrays.asList(62, 63, 64, 57, 129), read);
		assertTrue(GameScreen.exitActive);
		assertEquals(576, game.exitRect.x);
		assertEquals(18, game.uiController.objects[0][0].spriteId);

		// Held until level complete (state 5), then released, so the walk does not carry into the
		// next screen.
		GameRun.canvas.pointerPressed(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		GameRun.waitFor("level complete", () -> GameScreen.state == 5);
		GameRun.canvas.pointerReleased(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		assertEquals(1, GameScreen.unlockedLevel);
		assertEquals(1, ProgressTest.stored());
		// The panel answers fire only once the curtain has closed.
		GameRun.waitFor("the panel", () -> GameScreen.curtainClosed);
		fire();
		assertEquals(7, GameScreen.state);
		fire();
		loaded();
		assertEquals(1, GameScreen.levelIndex);
		// 760 belongs to level 1's data, so the new level's objects really replaced level 0's.
		assertEquals("level 1's door", 760, game.uiController.objects[0][0].posX);
	}
}
