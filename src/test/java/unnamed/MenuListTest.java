/*
 * Drives the main menu in French and reads its state off the emulated display's pixels. frame
 * copies the screen, ink counts coloured pixels in a box, redRow finds the highlighted row, row
 * taps a row, and key sends a key straight to the state manager. Both tests share the one MIDlet
 * started in toMenu. Each test ends back in menu state 0, so the other can start from there in
 * either order.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.DeviceFactory;

/** The main menu (GameScreen2 and its ColumnMenu) driven by taps, in French, read off the device's screen. */
public class MenuListTest {
	static MainCanvas canvas;
	static GameScreen2 menu;

	@BeforeClass
	public static void toMenu() throws Exception {
		canvas = GameRun.start("Locale: fr");
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		menu = (GameScreen2) canvas.stateManager.screens[2];
	}

	/** the frame last shown on the device */
	static int[] frame() {
		int[] px = new int[360 * 640];
		// With offset 0 and scan length 360, pixel (x, y) lands at index y * 360 + x, the indexing
		// used by ink and the scroll check.
		DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage().getRGB(px, 0, 360, 0, 0, 360, 640);
		return px;
	}

	/** pixels in the box whose colour is red (red = true) or light (red = false) */
	static int ink(int[] px, int x, int y, int w, int h, boolean red) {
		int n = 0;
		for (int j = y; j < y + h; j++) {
			for (int i = x; i < x + w; i++) {
				// Only the red and green bytes of each ARGB pixel are tested. For example,
				// 0xFFE03020 (r 224, g 48) counts as red and 0xFFF0F0F0 (r and g 240) as light.
				int r = px[j * 360 + i] >> 16 & 255, g = px[j * 360 + i] >> 8 & 255;
				n += (red ? r > 180 && g < 100 : r > 180 && g > 180) ? 1 : 0;
			}
		}
		return n;
	}

	static int redRow(int[] rows) {
		int[] px = frame();
		for (int i = 0; i < rows.length; i++) {
			// Looks at columns 100 to 259 over the row's full height. The first row with more than
			// 20 red pixels is taken as highlighted, and -1 means none.
			if (ink(px, 100, rows[i], 160, MainCanvas.itemHeight, true) > 20) {
				return i;
			}
		}
		return -1;
	}

	static void row(int i) {
		GameRun.tap(180, MainCanvas.itemSlots[i] + MainCanvas.itemHeight / 2);
	}

	static void key(int id) {
		// Press and release bypass the canvas. The two frames let the screen repaint before its
		// pixels are read.
		canvas.stateManager.keyPressed(id);
		canvas.stateManager.keyReleased(id);
		GameRun.frames(2);
	}

	@Test
	public void theMenuListMovesSelectsAndGoesBackThroughItsColumnMenu() {
		assertEquals(5, MainCanvas.itemSlots.length);
		assertEquals(0, redRow(MainCanvas.itemSlots));
		// Key 6 moves the highlight down, from row 0 to row 1. Key 1 moves it up, so two presses
		// from row 1 pass row 0 and wrap to row 4.
		key(6);
		assertEquals(1, redRow(MainCanvas.itemSlots));
		key(1);
		key(1);
		assertEquals("up from the top wraps to the last", 4, redRow(MainCanvas.itemSlots));

		row(1);
		assertEquals(2, GameScreen2.currentState);
		assertEquals(25, menu.menu.items[0].labelId);
		row(0);
		assertTrue(GameScreen.soundEnabled);
		// Row 0 of the options column toggles sound, and its label changes from 25 to 24.
		assertEquals("the entry now offers to switch it off", 24, menu.menu.items[0].labelId);
		row(1);
		assertEquals("reset is locked while no level is won", 2, GameScreen2.currentState);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
		// Back from the options leaves the highlight on row 1, the row that was tapped.
		assertEquals(1, redRow(MainCanvas.itemSlots));

		row(4);
		assertEquals(5, GameScreen2.currentState);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
		row(0);
		assertEquals(6, GameScreen2.currentState);
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
	}

	@Test
	public void helpWrapsItsTextInTheFontAndScrollsByTheArrowTaps() {
		row(2);
		assertEquals(3, GameScreen2.currentState);
		Rect v = GameScreen.menuScrollText.viewport;
		int step = GameScreen.scrollStyle.scrollStepY;
		String[] lines = GameScreen.strings[22].split("\n");
		// The first help line is wider than the viewport and the second is empty, so any ink in
		// the second drawn row comes from wrapping.
		assertTrue(GameScreen.textRenderer.measureWidth(lines[0].getBytes(), 1) > v.width && lines[1].isEmpty());
		int[] before = frame();
		assertTrue("the first line wraps into the second row", ink(before, v.x, v.y + step, v.width, step, false) > 50);
		assertTrue(GameScreen.menuScrollText.canScroll(2));

		GameRun.tap(200, 600);
		int[] after = frame();
		int shift = 0;
		// Tries shifts from scrollStepY down to 1. The first s for which every viewport row y of
		// the new frame equals row y + s of the old one wins, and 0 means the text did not move.
		for (int s = step; s > 0 && shift == 0; s--) {
			shift = s;
			for (int y = v.y; y < v.y + v.height - s && shift != 0; y++) {
				for (int x = v.x; x < v.x + v.width; x++) {
					if (after[y * 360 + x] != before[(y + s) * 360 + x]) {
						shift = 0;
						break;
					}
				}
			}
		}
		assertTrue("the text moved up", shift > 0);
		GameRun.tap(150, 600);
		// The whole screen must match the first image exactly, so scrolling back restores it pixel
		// for pixel.
		assertArrayEquals("and back down", before, frame());
		GameRun.tap(GameRun.RIGHT_SOFT);
		assertEquals(0, GameScreen2.currentState);
	}
}
