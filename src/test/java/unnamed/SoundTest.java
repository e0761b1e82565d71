/*
 * Holds helpers that other tests share, for waiting on the sound prompt and tapping list rows. The
 * test follows the music player's state from the menu. It is prefetched at first and started when
 * the options sound line turns sound on. It is prefetched again when the line turns sound off. The
 * host's pauseApp and startApp silence it and bring it back.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;

public class SoundTest {
	/** Waits until the sound prompt is up and its softkeys are laid out (one frame after the stage changes). */
	static void prompt() {
		GameRun.waitFor("the sound prompt", () -> IntroScreen.stage == 3);
		GameRun.frames(1);
	}

	/** Taps row i of the list on screen. */
	static void row(int i) {
		// Taps the middle of the row: half the item width past itemBaseX, and half the item height
		// below that row's slot.
		GameRun.tap(MainCanvas.itemBaseX + MainCanvas.itemWidth / 2, MainCanvas.itemSlots[i] + MainCanvas.itemHeight / 2);
	}

	static int music() {
		// The first player of the sound manager is the one treated as the music.
		return ((MidpSoundManager) GameRun.canvas.sounds).players[0].getState();
	}

	static MIDletAccess host() {
		return MIDletBridge.getMIDletAccess(GameRun.midlet());
	}

	@Test
	public void theOptionsSoundLineAndTheHostsPauseSwitchTheMusicPlayer() throws Exception {
		GameRun.start();
		prompt();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		assertEquals(Player.PREFETCHED, music());
		row(1);
		row(0);
		assertTrue(GameScreen.soundEnabled);
		assertEquals(Player.STARTED, music());
		row(0);
		assertEquals(Player.PREFETCHED, music());
		row(0);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
		assertEquals(Player.STARTED, music());
		host().pauseApp();
		// waitFor lets the state change land over later frames instead of requiring it at once.
		GameRun.waitFor("silence while paused", () -> music() == Player.PREFETCHED);
		host().startApp();
		GameRun.waitFor("the music back in the menu", () -> music() == Player.STARTED);
	}
}
