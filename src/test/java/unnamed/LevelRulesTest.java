/*
 * Plays level 5 from the menu with LevelChainTest's helpers and checks the NPC objective chain.
 * Walking to x 150 reads two messages, and talking sets the first NPC's dialog. Touching an object
 * stores its item in the NPC's slot. A retry from the pause menu must clear the slot and bring
 * back the object and the message. Then the wrong item leaves the first NPC's layer at 0, and the
 * right one advances selectedIndex to the second NPC. Only the last talk starts the device that
 * opens the way out.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Arrays;

import org.junit.Test;

/** The rules of the objective chain in level 5: two NPCs, an item nobody asked for, a device as the way out. */
public class LevelRulesTest {
	/** What the per-frame UiController.touchObjects(player.bounds) does when the player stands on object o. */
	static void touch(MapObject o) {
		// A 16x16 box at the object's position is passed instead of the player's bounds, so the
		// object counts as touched without walking there.
		Rect on = new Rect();
		on.x = o.posX;
		on.y = o.posY;
		on.width = on.height = 16;
		LevelChainTest.game.uiController.touchObjects(on);
		// Taps away any message or dialog the touch raised, so the next step starts in play.
		LevelChainTest.read();
	}

	static void talk(int expected) {
		LevelChainTest.fire();
		// The fire tap opens the NPC's dialog, and dialogTextId shows which line the NPC chose.
		assertEquals(expected, LevelChainTest.game.npcs.dialogTextId);
		LevelChainTest.read();
	}

	@Test
	public void wrongItemsRetriesAndTheOrderOfTheNpcsKeepTheWayOutShutUntilTheLastOne() throws Exception {
		GameRun.start("Cheat-Enabled: true");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		LevelChainTest.pick(5);
		LevelChainTest.loaded();
		GameScreen game = LevelChainTest.game;
		LevelChainTest.walkTo(150);
		assertEquals("the villain's message, then 128", Arrays.asList(86, 128), LevelChainTest.read);
		talk(78);
		touch(game.uiController.objects[1][2]);
		assertEquals(15, game.npcs.slots[0]);

		// Pause, then the pause menu's row 1 and Select, restarts the level, and loaded() taps its
		// loading away.
		GameRun.tap(GameRun.LEFT_SOFT);
		LevelLoadTest.item(1);
		GameRun.tap(GameRun.LEFT_SOFT);
		LevelChainTest.loaded();
		MenuScreen npc = game.npcs;
		MapObject[][] objects = game.uiController.objects;
		assertEquals("a retry takes the items back", -1, npc.slots[0]);
		assertTrue(objects[1][2].active);
		assertEquals(1, npc.items[0].layer);
		assertTrue("and puts the message back", objects[4][0].active);
		LevelChainTest.walkTo(150);
		talk(78);
		touch(objects[1][2]);
		talk(79);
		assertEquals("an item nobody asked for does not help", 0, npc.items[0].layer);
		assertEquals(0, MenuScreen.selectedIndex);

		// The asked-for item: after talking, the first NPC's layer becomes 2 and the second NPC is
		// selected.
		touch(objects[1][0]);
		talk(80);
		assertEquals(2, npc.items[0].layer);
		assertEquals(1, MenuScreen.selectedIndex);
		assertEquals("the next NPC asks for item 9", 1, npc.items[1].layer);
		assertFalse(GameScreen.exitActive);
		assertFalse(objects[0][8].active);
		touch(objects[1][1]);
		assertEquals("item 9 is brought before it is asked for", 0, npc.items[1].layer);

		LevelChainTest.climb(310, 400);
		LevelChainTest.walkTo(440);
		talk(84);
		assertTrue("the device runs", objects[0][8].active);
		// The tile attribute's high byte becoming 1 marks the tile the device opened.
		assertEquals(1, TileMap.attributes[49][30] >> 8);
		assertFalse(GameScreen.exitActive);
		GameRun.canvas.pointerPressed(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		GameRun.waitFor("level complete", () -> GameScreen.state == 5);
		GameRun.canvas.pointerReleased(GameRun.RIGHT[0], GameRun.RIGHT[1]);
		assertEquals("the tile it opened", 480, game.exitRect.x);
	}
}
