package unnamed;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.function.BooleanSupplier;

import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Test harness: starts main.TemplateMIDlet in MicroEmulator's headless device (J2SE device, no-UI display)
 * at 360x640 with the JAD's properties, and drives the real canvas with taps and waits on frames.
 * Each test class runs in its own JVM (see the pom), so it starts the MIDlet once.
 */
public class GameRun {
	/** Softkey bar taps (touch table 1033): left and right softkey, the play area and the pad's buttons. */
	public static final int[] LEFT_SOFT = {40, 627}, RIGHT_SOFT = {320, 627}, PLAY_AREA = {180, 300},
			UP = {182, 555}, DOWN = {181, 603}, LEFT = {117, 614}, RIGHT = {246, 614};

	public static MainCanvas canvas;

	/** Starts the MIDlet with the JAD's properties, replaced or added by "Name: value" lines. */
	public static MainCanvas start(String... properties) throws Exception {
		// Properties replace JAD lines by key, the text up to and including the first colon. So
		// "Locale: fr" drops "Locale: en" but not a longer key that merely starts with "Locale". A
		// property without a colon has an empty key, which every line starts with, so it would
		// drop the whole JAD.
		StringBuilder jad = new StringBuilder();
		for (String line : Files.readAllLines(Paths.get("AgentSmith.jad"))) {
			boolean replaced = false;
			for (String p : properties) {
				replaced |= line.startsWith(p.substring(0, p.indexOf(':') + 1));
			}
			if (!replaced) {
				jad.append(line).append('\n');
			}
		}
		for (String p : properties) {
			jad.append(p).append('\n');
		}
		File file = File.createTempFile("game", ".jad");
		// Each test class runs in its own JVM, so the file lasts exactly as long as the MIDlet
		// that reads it.
		file.deleteOnExit();
		FileWriter out = new FileWriter(file);
		out.write(jad.toString());
		out.close();
		// The tests read and write the game's static fields directly, so the MIDlet is loaded by
		// the system class loader that the tests themselves use.
		Headless.main(new String[] {"--appclassloader", "system", "--resizableDevice", "360", "640",
				"--propertiesjad", file.getPath(), "main.TemplateMIDlet"});
		// The instance is set from the MIDlet's own start-up, not by Headless.main, so it is
		// polled for.
		waitFor("the canvas", () -> MainCanvas.instance != null);
		canvas = MainCanvas.instance;
		return canvas;
	}

	/**
	 * IntroTest compares this with TemplateMIDlet.getInstance() to see that the host has ended the
	 * MIDlet.
	 */
	public static MIDlet midlet() {
		return MIDletBridge.getCurrentMIDlet();
	}

	/** Boots to the title (answering the sound prompt with the given softkey), then activates the menu
	 *  screen as the title does once its licence gate is passed: the tests start behind the gate. */
	public static void toMenu(int[] soundAnswer) {
		waitFor("the sound prompt", () -> IntroScreen.stage == 3);
		frames(1); // its softkeys are registered later in that same paint
		tap(soundAnswer);
		waitFor("the title", () -> IntroScreen.stage == 4);
		IntroScreen.stage = -1;
		// Screen 2 is the menu, as the wait below checks.
		canvas.stateManager.activate(2, true);
		waitFor("the menu", () -> canvas.stateManager.getActiveStateIndex() == 2);
		// The menu needs painted frames before its rows (MainCanvas.itemSlots) can be tapped.
		frames(2);
	}

	/**
	 * Polls every 5 ms for at most 20 s, then fails with the name of what never happened.
	 */
	public static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			sleep(5);
		}
	}

	/** Waits until the active screen has painted n more frames (or another screen became active). */
	public static void frames(int n) {
		// If another screen becomes active, this one's counter stops, so that also ends the wait
		// instead of timing out.
		BaseScreen screen = canvas.stateManager.active;
		// For example, a counter at 10 and n = 3 waits for frame 13.
		int target = screen.frameCounter + n;
		waitFor(n + " frames", () -> canvas.stateManager.active != screen || screen.frameCounter >= target);
	}

	/** A finger down for two frames, then up: the way a tap reaches the touch regions and the pointer path. */
	public static void tap(int x, int y) {
		// The press stays down for two painted frames, so the game sees it during a frame. The
		// three frames after the release let its effect show before the caller asserts.
		canvas.pointerPressed(x, y);
		frames(2);
		canvas.pointerReleased(x, y);
		frames(3);
	}

	public static void tap(int[] xy) {
		tap(xy[0], xy[1]);
	}

	/** Holds a pad button for n frames. */
	public static void hold(int[] xy, int n) {
		// Unlike tap, the release is followed by only two frames.
		canvas.pointerPressed(xy[0], xy[1]);
		frames(n);
		canvas.pointerReleased(xy[0], xy[1]);
		frames(2);
	}

	/**
	 * An interrupt is swallowed; waitFor's deadline still bounds every loop that sleeps here.
	 */
	static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
		}
	}
}
