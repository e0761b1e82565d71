/*
 * Runs the game's start-up flow as a state machine keyed on the static stage: 1 shows the client
 * logo, then 0 shows a second logo, then 2 (language list, only when GameScreen.askLanguage is
 * set) or 3 (two-key sound prompt), then 4 (title), and finally -1. The onPaint method advances
 * the timed stages, and onKeyPressed advances the input stages. Each transition sets stage first
 * and then calls onVisibility(false), which loads that stage's images into image and nextImage.
 * Because stage is static, every instance shares it.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

/** Intro sequence: timed logo screens, an optional language selection,
 *  a two-option prompt and the title screen. */
public class IntroScreen extends BaseScreen {
	/**
	 * Shared game object taken from getSharedData in the constructor; it receives the language and
	 * sound choices.
	 */
	GameScreen game;
	ImageHolder image;
	ImageHolder nextImage;
	/**
	 * Milliseconds accumulated on the logo stages; on stage 4 it counts down to drive the blinking
	 * text.
	 */
	long elapsedMs;
	int logoDuration;
	public static byte stage;
	int rowY;

	byte selectedIndex;
	/**
	 * Number of language rows, set to half of GameScreen.languageNames.length, so 8 names give 4
	 * rows and only the first half is drawn.
	 */
	short itemCount;

	public IntroScreen() {
		logoDuration = 3500;
		image = null;
		elapsedMs = 0L;
		game = (GameScreen)getSharedData();
		// When clientLogoEnabled is null, stage is left at whatever value the static field already
		// held.
		if (TemplateMIDlet.clientLogoEnabled != null) {
			if (TemplateMIDlet.clientLogoEnabled.equals("true"))
				IntroScreen.stage = 1;
			else
				IntroScreen.stage = 0;
		}

		if (GameScreen.askLanguage) {
			itemCount = (short)(GameScreen.languageNames.length >> 1);
		}
	}

	/**
	 * Passing false releases the current image and refreshes ResourceManager; the stage
	 * transitions also call it this way to free a logo before the next stage loads its own.
	 */
	public void onFocusChanged(boolean paused) {
		if (!paused && image != null) {
			image.destroy();
			image = null;
			ResourceManager.refresh();
		}
	}

	public void onVisibility(boolean resumed) {
		GameScreen.frameTimer.reset();
		if (!resumed) {
			// Each image loads only when its field is null, so repeated calls for the same stage
			// do not reload it.
			switch (IntroScreen.stage) {
			case 0:
				if (image == null) {
					image = new ImageHolder();
					image.load(1027, null);
				}
				break;
			case 1:
				if (image == null) {
					image = new ImageHolder();
					image.load(1025, null);
				}
				break;
			case 3:
				image = null;
				break;
			case 4:
				if (image == null) {
					image = new ImageHolder();
					image.load(1028, null);
				}
				if (nextImage == null) {
					nextImage = new ImageHolder();
					nextImage.load(1026, null);
				}
//$FALL-THROUGH$
			case 2:
			default:
				break;
			}
			ResourceManager.refresh();
			SoftkeyBar.unregisterButtons();
			SoftkeyBar.mode = 0;
			SoftkeyBar.layoutButtons();
		}
	}

	public void destroy() {
		if (image != null) {
			image.destroy();
			image = null;
		}
		if (nextImage != null) {
			nextImage.destroy();
			nextImage = null;
		}
	}

	protected void onKeyPressed(int keyCode) {
		// The cursor is taken from MainCanvas.selectedItem at the start of each key press.
		selectedIndex = (byte)MainCanvas.selectedItem;
		switch (IntroScreen.stage) {
		default:
			break;

		case 2:
			switch (keyCode) {
			case 1: // '\001'
			case 18: // '\022'
				selectedIndex--;
				// Wraps around: with itemCount 3, moving up from 0 gives 2. In that case control
				// breaks out; otherwise it returns.
				if (selectedIndex < 0) {
					selectedIndex = (byte) (itemCount - 1);
					break;
				}
				return;
			case 6: // '\006'
			case 24: // '\030'
				selectedIndex++;
				if (selectedIndex > itemCount - 1) {
					selectedIndex = 0;
					break;
				}
				return;
			case 8: // '\b'
			case 21: // '\025'
				// Without the language list, confirming skips straight to the sound prompt.
				if (GameScreen.askLanguage) {
					GameScreen.languageIndex = selectedIndex;
					game.selectLanguage(GameScreen.languageIndex);
				}
				IntroScreen.stage = 3;
				SoftkeyBar.unregisterButtons();
				SoftkeyBar.layoutButtons();
				onVisibility(false);
				return;
			default:
				break;
			}
			break;

		case 3:
			switch (keyCode) {
			// Both answers free the prompt's image before stage 4 loads the title images. Only
			// this key starts music.
			case 27: // '\033'
				game.soundLabelId = 24;
				GameScreen.soundEnabled = true;
				MainCanvas.instance.playMusic((byte) 0);
				onFocusChanged(false);
				IntroScreen.stage = 4;
				onVisibility(false);
				return;
			case 29: // '\035'
				game.soundLabelId = 25;
				GameScreen.soundEnabled = false;
				onFocusChanged(false);
				IntroScreen.stage = 4;
				onVisibility(false);
				break;
			default:
				break;
			}
			break;

		case 4:
			// With a zero score, any key on the title screen asks for exit confirmation and closes
			// the application if the user confirms.
			if (MainCanvas.score == 0) {
				GameForm gameForm = (GameForm)MainCanvas.getInstance();
				if (gameForm.isExitConfirmed()) {

					TemplateMIDlet.getInstance().destroyApp(false);

				}
				break;
			}
			switch (keyCode) {
			default:
				break;

			case 8: // '\b'
			case 21: // '\025'
				GameScreen.hudTop = 0;
				GameScreen.lastMenuItem = 0;
				onFocusChanged(false);
				// Title images are released and languageNames dropped before stage -1 hands
				// control to the listener with id 2.
				nextImage.destroy();
				GameScreen.languageNames = null;
				IntroScreen.stage = -1;
				notifyListener(2, true);
				break;
			}
			break;
		}
	}

	public void onPaint(Graphics g) {
		int x = 0;
		int y = 0;
		if (image != null) {
			// Centers the image; subtraction binds before the shift, so a 240-wide screen and a
			// 100-wide image give x = 70.
			x = GameScreen.screenWidth - image.getWidth() >> 1;
			y = GameScreen.screenHeight - image.getHeight() >> 1;
		}
		GameScreen.spriteRenderer.fillArea(g, -16777216);
		switch (IntroScreen.stage) {

		case 0:
			GameScreen.spriteRenderer.fillArea(g, -16777216);
			GameScreen.spriteRenderer.drawImageRegion(g, image, x, y, 0, 0, image.getWidth(), image.getHeight(), 0, 0);
			GameScreen.frameTimer.update();
			// Frame deltas above one second add nothing, so a long stall cannot make the logo skip
			// ahead.
			if (GameScreen.frameTimer.getDelta() > 1000)
				elapsedMs += 0L;
			else
				elapsedMs += GameScreen.frameTimer.getDelta();
			if (elapsedMs >= logoDuration) {
				MainCanvas.pointerEnabled = true;
				elapsedMs = 0L;
				if (GameScreen.askLanguage) {
					IntroScreen.stage = 2;
				} else {
					IntroScreen.stage = 3;
				}
				onFocusChanged(false);
				onVisibility(false);
			}
			break;

		case 1:
			// The client logo has no stall guard; any delta counts toward the 3500 ms.
			GameScreen.spriteRenderer.fillArea(g, -1);
			GameScreen.spriteRenderer.drawImageRegion(g, image, x, y, 0, 0, image.getWidth(), image.getHeight(), 0, 0);
			GameScreen.frameTimer.update();
			elapsedMs += GameScreen.frameTimer.getDelta();
			if (elapsedMs >= logoDuration) {
				elapsedMs = 0L;
				onFocusChanged(false);
				IntroScreen.stage = 0;
				onVisibility(false);
			}
			break;

		case 2:
			int rowHeight = GameScreen.lineHeight0;
			// Rounds the row height up to even, so 15 becomes 16 and spacing becomes 4. The
			// centering below still uses the unrounded lineHeight0: with 3 rows and a 320-high
			// screen, 160 - (19*3 >> 1) gives 132.
			if (rowHeight % 2 != 0)
				rowHeight++;
			// The row y positions are stored again on every paint, so MainCanvas sees the current
			// layout.
			MainCanvas.itemSlots = null;
			MainCanvas.itemSlots = new int[itemCount];
			int spacing = rowHeight >> 2;
			// center the list vertically
			rowY = (GameScreen.screenHeight >> 1) - ((GameScreen.lineHeight0 + spacing) * itemCount >> 1);
			for (byte i = 0; i < itemCount; i++) {
				MainCanvas.itemBaseX = GameScreen.screenWidth >> 2;
				MainCanvas.itemSlots[i] = rowY;
				if (i == selectedIndex) {
					GameScreen.setTextStyle(GameScreen.textRenderer, 0, 0xFFFF0000);
				} else {
					GameScreen.setTextStyle(GameScreen.textRenderer, 0, 0xFFFFFFFF);
				}
				GameScreen.textRenderer.drawText(g, 0, rowY, GameScreen.languageNames[i].getBytes(), 0, 32);
				rowY += GameScreen.lineHeight0 + spacing;
			}
			GameScreen.setTextStyle(GameScreen.textRenderer, 1, 0xFFFFFFFF);
			break;

		case 3:
			GameScreen.setTextStyle(GameScreen.textRenderer, 0, 0xFFFFFFFF);
			GameScreen.textRenderer.drawText(g, 0, 0, GameScreen.strings[7].getBytes(), 0, 34);
			GameScreen.drawMenuLabels(2, 3, g);

			break;
		case 4:
			// Countdown from 600 ms. The text below draws only while the value is under 200, so it
			// blinks, reloading once the value goes negative.
			if (elapsedMs < 0L) {
				elapsedMs = 600L;
			}
			GameScreen.frameTimer.update();
			elapsedMs -= GameScreen.frameTimer.getDelta();
			GameScreen.spriteRenderer.fillArea(g, -16250871);
			// solid color background
			GameScreen.setTextStyle(GameScreen.textRenderer, 1, 0xFFFFFFFF);
			GameScreen.spriteRenderer.drawImageRegion(g, image, x, 0, 0, 0, image.getWidth(), image.getHeight(), 0, 1);
			
			if (GameScreen.screenWidth <= 132) {
				GameScreen.spriteRenderer.drawImageRegion(g, nextImage, 1, (GameScreen.screenHeight - nextImage.getHeight()), 0, 0,
						nextImage.getWidth(), nextImage.getHeight(), 0, 1);
			} else {
				GameScreen.spriteRenderer.drawImageRegion(g, nextImage, (GameScreen.screenWidth - nextImage.getWidth()) >> 1,
						(GameScreen.screenHeight - nextImage.getHeight()), 0, 0, nextImage.getWidth(),
						nextImage.getHeight(), 0, 1);
			}
			if (elapsedMs < 200L) {
				GameScreen.textRenderer.drawText(g, -1 - GameScreen.screenWidth / 100, 1 - GameScreen.screenHeight / 100 - 20,
						GameScreen.strings[13].getBytes(), 0, 20);
			}
			// While the exit confirmation is active, a 100x100 framed box holding menuScrollText
			// is painted over the screen center.
			if (MainCanvas.score == 0) {
				int w = 100;
				int h = 100;
				int boxX = (GameForm.getScreenWidth() >> 1) - (w >> 1);
				int boxY = (GameForm.getScreenHeight() >> 1) - (h >> 1);
				GameScreen.spriteRenderer.fillArea(g, 0xFF000000);
				GameScreen.spriteRenderer.drawBorder(g, boxX, boxY, 100, 100, 0xFF000000, true);
				GameScreen.spriteRenderer.drawBorder(g, boxX, boxY, 100, 100, 0xFFFFFFFF, false);
				GameScreen.menuScrollText.paint(g);
			}
			break;

		}

		GameScreen.spriteRenderer.paintEmpty(g);
	}

	protected void onRender(Graphics g) {
	}
}
