/*
 * Boots the MIDlet through the test host with two properties and checks that it reads them, shows
 * a 360-pixel-wide canvas, passes loading step 10 and reaches the intro.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Display;

import main.TemplateMIDlet;

import org.junit.Test;

public class BootTest {
	@Test
	public void theHostStartsTheMidletWhichReadsItsPropertiesAndLoadsToTheIntro() throws Exception {
		MainCanvas canvas = GameRun.start("Locale: fr", "Client-Logo-Enabled: true");
		assertSame(GameRun.midlet(), TemplateMIDlet.getInstance());
		assertEquals("fr", TemplateMIDlet.locale);
		assertEquals("true", TemplateMIDlet.clientLogoEnabled);
		GameRun.waitFor("the canvas shown", () -> Display.getDisplay(TemplateMIDlet.getInstance()).getCurrent() == canvas);
		assertEquals(360, canvas.getWidth());
		GameRun.waitFor("loading tick 10", () -> GameScreen.loadStep >= 10);
		GameRun.waitFor("the intro", () -> canvas.stateManager.getActiveStateIndex() == 0);
		assertEquals(1, IntroScreen.stage);
		// String 14 shows that the French string table was loaded.
		assertEquals("Jouer", GameScreen.strings[14]);
	}
}
