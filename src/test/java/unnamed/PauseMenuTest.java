/*
 * Enters level 9 from the menu, opens the pause menu with the left softkey, and checks its five
 * rows by their red highlight. The pad's up button moves and wraps the highlight. The help row
 * shows drawn text and Back returns to column 0. The main menu row first asks for confirmation,
 * and resume closes the menu.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class PauseMenuTest {
	@Test
	public void thePauseMenuIsWrittenInTheFontAndItsRowsAnswerTaps() throws Exception {
		MainCanvas canvas = GameRun.start("Cheat-Enabled: true");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		MenuListTest.row(0);
		// The level select's left arrow, tapped from level 0, wraps to level 9.
		GameRun.tap(ColumnMenu.leftArrowX + 20, ColumnMenu.leftArrowY + 20);
		GameRun.tap(GameRun.LEFT_SOFT);
		// A loadStep of 25 or more together with transitionDone marks the end of the level's
		// loading.
		GameRun.waitFor("level 9", () -> GameScreen.loadStep >= 25 && canvas.game.transitionDone);
		GameRun.tap(GameRun.PLAY_AREA);
		GameRun.waitFor("play", () -> !canvas.game.inTransition && GameScreen.state == 0);

		GameRun.tap(GameRun.LEFT_SOFT);
		assertTrue(PlayerState.menuOpen);
		assertEquals(5, MainCanvas.itemSlots.length);
		assertEquals("resume is preselected", 0, MenuListTest.redRow(MainCanvas.itemSlots));
		GameRun.tap(GameRun.UP);
		assertEquals("the pad's up wraps to main menu", 4, MenuListTest.redRow(MainCanvas.itemSlots));
		GameRun.tap(GameRun.UP);
		assertEquals(3, MenuListTest.redRow(MainCanvas.itemSlots));
		MenuListTest.row(3);
		assertEquals("help", 2, PlayerState.currentColumn);
		Rect v = GameScreen.menuScrollText.viewport;
		// More than 1000 light pixels in the viewport show that the help text was drawn.
		assertTrue(MenuListTest.ink(MenuListTest.frame(), v.x, v.y, v.width, v.height, false) > 1000);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, PlayerState.currentColumn);
		MenuListTest.row(4);
		assertEquals("asks before leaving to the main menu", 3, PlayerState.currentColumn);
		// The confirmation question is drawn in the band from y 300 to 339.
		assertTrue(MenuListTest.ink(MenuListTest.frame(), 0, 300, 360, 40, false) > 100);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, PlayerState.currentColumn);
		MenuListTest.row(0);
		assertFalse("resumed", PlayerState.menuOpen);
	}
}
