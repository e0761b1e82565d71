package unnamed;

import static org.junit.Assert.*;

import javax.microedition.media.Player;

import main.TemplateMIDlet;

import org.junit.Test;

public class IntroTest {
	/** Logos, the sound prompt answered Yes by a tap, the title: the licence stand-in refuses, so a tap ends the MIDlet. */
	@Test
	public void theIntroLeadsToTheTitleWhoseRefusingLicenceGateEndsTheMidlet() throws Exception {
		MainCanvas canvas = GameRun.start("Client-Logo-Enabled: true");
		// Client-Logo-Enabled adds the client logo as stage 1, before the publisher logo's stage
		// 0.
		GameRun.waitFor("the client logo", () -> IntroScreen.stage == 1);
		GameRun.waitFor("the publisher logo", () -> IntroScreen.stage == 0);
		SoundTest.prompt();
		GameRun.tap(GameRun.LEFT_SOFT);
		assertEquals(4, IntroScreen.stage);
		assertEquals(Player.STARTED, SoundTest.music());
		// A press alone, with no release, is enough to reach the title's gate.
		canvas.pointerPressed(180, 300);
		GameRun.waitFor("the game loop to stop", () -> !canvas.thread.isAlive());
		// The host ending the MIDlet shows as its current MIDlet changing.
		GameRun.waitFor("the host to end the MIDlet", () -> GameRun.midlet() != TemplateMIDlet.getInstance());
	}
}
