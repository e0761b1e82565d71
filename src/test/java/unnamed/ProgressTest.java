/*
 * Drives the game from launch to the menu and checks that the highest unlocked level goes through
 * the "save0" record store. Nothing is stored at first, saving writes 3, loading restores 3 over a
 * cleared field, and the options reset writes 0. stored() reads the store directly, so the test
 * sees what was written rather than the game's copy.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

import org.junit.Test;

public class ProgressTest {
	/** The highest unlocked level as the record store holds it, -1 when nothing is stored. */
	static int stored() throws Exception {
		try {
			RecordStore rs = RecordStore.openRecordStore("save0", false);
			// Only the first byte of record 1 holds the level.
			int level = rs.getRecord(1)[0];
			rs.closeRecordStore();
			return level;
		} catch (RecordStoreException e) {
			// Opening with create false throws when the store does not exist yet, which is
			// reported as -1.
			return -1;
		}
	}

	@Test
	public void progressGoesThroughTheRecordStoreAndTheOptionsResetClearsIt() throws Exception {
		MainCanvas canvas = GameRun.start();
		SoundTest.prompt();
		GameRun.toMenu(GameRun.RIGHT_SOFT);
		assertEquals("no More games entry without the upsell properties", 5, MainCanvas.itemSlots.length);
		assertEquals(-1, stored());
		GameScreen.unlockedLevel = 3;
		canvas.saveRecord();
		assertEquals(3, stored());
		GameScreen.unlockedLevel = 0;
		canvas.loadRecord();
		assertEquals(3, GameScreen.unlockedLevel);
		SoundTest.row(1);
		// Two taps on row 1 reach the reset question, as the next assertion checks.
		SoundTest.row(1);
		assertTrue("reset asks first", GameScreen2.confirmingReset);
		GameRun.tap(GameRun.LEFT_SOFT);
		assertEquals(0, stored());
		assertEquals(0, GameScreen.unlockedLevel);
		assertEquals("the next unlock is saved again", 0, canvas.savedUnlockedLevel);
	}
}
