/*
 * Starts the MIDlet with a locale it does not know, checks that the intro shows a six-row language
 * list with English first and highlighted, taps the fifth row, and checks that the texts and the
 * tutorial language follow that choice, that the sound prompt and its softkey labels are drawn,
 * and that No there leaves sound off.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class LanguageListTest {
	@Test
	public void anUnknownLocaleShowsTheLanguageListAndTheTappedLanguageTextsTheIntro() throws Exception {
		GameRun.start("Locale: xx");
		GameRun.waitFor("the language list", () -> IntroScreen.stage == 2);
		GameRun.frames(2);
		assertEquals(6, MainCanvas.itemSlots.length);
		assertEquals("English", GameScreen.languageNames[0]);
		assertEquals("the first language is preselected", 0, MenuListTest.redRow(MainCanvas.itemSlots));

		// The tap lands halfway down row 4's slot, so it cannot fall on a neighbouring row.
		GameRun.tap(180, MainCanvas.itemSlots[4] + MainCanvas.itemHeight / 2);
		GameRun.waitFor("the sound prompt", () -> IntroScreen.stage == 3);
		GameRun.frames(2);
		assertEquals("Jouer", GameScreen.strings[14]);
		assertEquals("the tutorial follows the choice", 4, GameScreen.languageIndex);
		int[] px = MenuListTest.frame();
		assertTrue("the sound prompt is written", MenuListTest.ink(px, 0, 300, 360, 40, false) > 100);
		assertTrue("with its softkey labels", MenuListTest.ink(px, 0, 615, 360, 25, false) > 30);
		GameRun.tap(GameRun.RIGHT_SOFT);
		GameRun.waitFor("the title", () -> IntroScreen.stage == 4);
		assertFalse(GameScreen.soundEnabled);
	}
}
