/*
 * Loads tables through a fresh GameScreen. countStrings sizes the array before loadStrings fills
 * it, so the length checks test the count. The tests check entry counts and known entries: six
 * language tables of 139 entries, a 12-entry language list, and six 7-entry story tables.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

/** Every text table read through the game's own countStrings/loadStrings (CRLF entries, '~' line breaks, '#' end). */
public class TextTablesTest {
	static String[] load(int id) {
		GameScreen game = new GameScreen();
		String[] entries = new String[game.countStrings(id)];
		game.loadStrings(id, entries);
		return entries;
	}

	@Test
	public void eachLanguageTableHoldsEveryEntryTheGameReadsInItsLanguage() {
		int[] ids = {4102, 41984, 37889, 38914, 31746, 40960};
		String[] play = {"Play", "Jouer", "Gioca", "Spielen", "Jugar", "Jogar"};
		for (int i = 0; i < ids.length; i++) {
			String[] s = load(ids[i]);
			assertEquals(139, s.length);
			assertEquals(play[i], s[14]);
			// Entry 22 must be non-empty and hold a real newline but no '~', which shows the '~'
			// markers became line breaks.
			assertFalse(ids[i] + " help", s[22].isEmpty() || s[22].indexOf('~') >= 0 || s[22].indexOf('\n') < 0);
		}
		String[] en = load(4102);
		assertArrayEquals(new String[] {"Select", "Back", "Yes", "No", "Skip", "Next", "Menu"}, java.util.Arrays.copyOf(en, 7));
		assertEquals("You are playing\n", en[38]);
		assertEquals("\u00c0 propos", load(41984)[17]);
		// getBytes uses the default charset, which must encode the first letter as the single byte
		// 0xC0.
		assertEquals((byte) 0xC0, load(41984)[17].getBytes()[0]);
	}

	@Test
	public void theLanguageListNamesEachLanguageInTheOrderSelectLanguagePicksItsTable() {
		String[] list = load(4103);
		assertEquals(12, list.length);
		// The same language appears twice, as entry 4 in its own name and as entry 10 in English.
		assertEquals("Fran\u00e7ais", list[4]);
		assertEquals("French", list[10]);
	}

	@Test
	public void eachStoryTableHoldsTheTutorialPagesInItsLanguage() {
		int[] ids = {16391, 36864, 38913, 35840, 38912, 37888};
		String[] title = {"Tutorial", "Tutorial", "Tutorial", "Anleitung", "Didacticiel", "Tutorial"};
		for (int i = 0; i < ids.length; i++) {
			String[] s = load(ids[i]);
			assertEquals(7, s.length);
			assertEquals(title[i], s[0]);
		}
		assertTrue(load(38913)[1].startsWith("\u00a1Bienvenido"));
	}
}
