/*
 * Collects every text the emulator's Message class reports, then starts the MIDlet with the upsell
 * properties. The test checks that the menu gains a sixth row labelled More Games and that
 * choosing it and confirming makes the host report the URL. The menu must then return to state 0.
 */
package unnamed;

import static org.junit.Assert.*;

import java.util.Vector;

import org.junit.Test;
import org.microemu.app.ui.Message;

public class MoreGamesTest {
	/** With the upsell properties the menu offers More games; choosing it and Yes makes the host handle the URL. */
	@Test
	public void theMoreGamesEntryAsksTheHostToOpenTheUpsellUrl() throws Exception {
		Vector<String> messages = new Vector<>();
		// The listener is registered before start, so messages raised during startup are collected
		// too.
		Message.addListener((level, title, text, e) -> messages.add(text));
		GameRun.start("Glu-Wap-Type: 2", "Glu-Upsell-Enabled: true", "Glu-Upsell-URL: http://localhost/more",
				"More-Games-Name: Other Games");
		SoundTest.prompt();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		GameScreen2 menu = (GameScreen2) GameRun.canvas.stateManager.active;
		assertEquals(6, MainCanvas.itemSlots.length);
		assertEquals("More Games", GameScreen.strings[menu.menu.items[1].labelId]);
		SoundTest.row(1);
		assertEquals(1, GameScreen2.currentState);
		GameRun.tap(GameRun.LEFT_SOFT);
		GameRun.waitFor("the host to be asked for the URL", () -> messages
				.contains("MIDlet requests that the device handle the following URL: http://localhost/more"));
		assertEquals(0, GameScreen2.currentState);
	}
}
