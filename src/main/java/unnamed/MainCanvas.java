/*
 * Runs the game canvas. While loading, each rendered frame calls init to perform one numbered
 * startup step and draws a logo revealed in proportion to progress. Once running, each update
 * turns touches and softkey presses into numeric key codes and passes them to the StateManager,
 * which holds the intro, menu and play states. The unlocked level is read from record 0 during
 * startup and written back on save and on destroy. Platform events pause or resume the states and
 * stop or restart the sound slots.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import main.TemplateMIDlet;

public class MainCanvas extends GameForm {
	public SoundManager sounds;
	/**
	 * Set by the constructor so that static code can reach the canvas through getInstance.
	 */
	public static MainCanvas instance;

	public GameScreen game;
	public StateManager stateManager;
	private boolean running;
	private boolean hasSaveFile;
	private boolean needsReset;
	private boolean needsLoad;
	public Image logoImage;
	public byte savedUnlockedLevel;
	public static int score = 0;
	public static int bestScore;
	public static int level;
	public boolean storedFlag;
	boolean ignoreInput = false;
	boolean bonusEnabled = false;
	public boolean landscape;
	public boolean rotated;
	public SoftkeyBar[] softButtons;
	/**
	 * Y positions of tappable list rows, which all share itemBaseX, itemWidth and itemHeight;
	 * while the array is empty, no row tap can match.
	 */
	public static int[] itemSlots = new int[0];
	public static int itemWidth = 240;
	public static int itemHeight = 20;
	public static int itemBaseX = 0;
	Settings introSettings;
	public static int selectedItem;
	public static boolean pointerEnabled = false;
	boolean active = true;
	/**
	 * Index of the softkey last acted on, from 0 to 8, or -1 before any.
	 */
	public static int lastIndex = -1;
	public static int touchX;
	public static int touchY;
	public static int touchCount;
	byte touchFlags;
	int loadPercent;
	boolean loading;
	boolean finished;
	public static String EMPTY = "";

	public MainCanvas(MIDlet midlet) {
		super(midlet);
		instance = this;
		pointerEnabled = false;
		loading = true;
		GameScreen.loadStep = 0;
		finished = false;
	}

	public static MainCanvas getInstance() {
		return instance;
	}

	/**
	 * Writes the unlocked level as a single byte into record 0 and remembers it as the saved
	 * value.
	 */
	public void saveRecord() {
		GameForm.writeOffset = 0;
		GameForm.writeBuffer = new byte[1];
		GameForm.writeByte(GameScreen.unlockedLevel);
		super.saveRecordStore(0, GameForm.writeBuffer);
		savedUnlockedLevel = GameScreen.unlockedLevel;
	}

	/**
	 * When record 0 yields no data, the unlocked level keeps its current value.
	 */
	public void loadRecord() {
		GameForm.readBuffer = super.loadRecordStore(0);
		if (GameForm.readBuffer != null) {
			GameScreen.unlockedLevel = GameForm.readByte();
		}
	}

	public void resetAndSave() {
		GameScreen.unlockedLevel = 0;
		saveRecord();
	}

	// Runs once per frame while loading; each tick value performs one loading step.
	public void init() {
		softButtons = new SoftkeyBar[9];
		for (byte i = 0; i < softButtons.length; i++) {
			softButtons[i] = new SoftkeyBar(this, (byte) 0, (byte) (0 - (i + 1)));
		}
		SoftkeyBar.mode = 0;
		if (landscape) {
			SoftkeyBar.activeLayout = SoftkeyBar.cameraLayout;
		} else {
			SoftkeyBar.activeLayout = SoftkeyBar.softkeyLayout;
		}
		GameScreen.screenWidth = (short) super.getWidth();
		GameScreen.screenHeight = (short) super.getHeight();
		GameScreen.scrollX = (short) super.getScrollX();
		GameScreen.scrollY = (short) super.getScrollY();
		if (GameScreen.loadStep == 4) {
			needsReset = false;
			needsLoad = false;
			game = new GameScreen();
			stateManager = new StateManager();
		}
		if (GameScreen.loadStep >= 5 && GameScreen.loadStep <= 9) {
			// Runs five times, once for each of steps 5 through 9.
			game.initStage();
		}
		if (GameScreen.loadStep == 10) {
			softButtons = new SoftkeyBar[9];
			for (byte i = 0; i < softButtons.length; i++) {
				softButtons[i] = new SoftkeyBar(this, (byte) 0, (byte) (0 - (i + 1)));
			}
			SoftkeyBar.mode = 0;
			if (landscape) {
				SoftkeyBar.activeLayout = SoftkeyBar.cameraLayout;
			} else {
				SoftkeyBar.activeLayout = SoftkeyBar.softkeyLayout;
			}
			SoftkeyBar.loadImages();
			loadRecord();
			savedUnlockedLevel = GameScreen.unlockedLevel;
			// The cheat sets level 9 in memory and marks it as saved, but no record is written
			// here.
			if (TemplateMIDlet.cheatActive) {
				GameScreen.unlockedLevel = 9;
				savedUnlockedLevel = 9;
			}
		}
		if (GameScreen.loadStep == 11) {
			introSettings = new Settings();
			introSettings.paused = true;
			introSettings.debugMode = true;
			introSettings.frameTime = 70L;
		}
		if (GameScreen.loadStep == 12) {
			stateManager.setSharedData(3, game);
			stateManager.addState(0, new IntroScreen(), introSettings);
		}
		if (GameScreen.loadStep == 13) {
			introSettings.paused = true;
			introSettings.debugMode = true;
			introSettings.frameTime = 70L;
		}
		if (GameScreen.loadStep == 15) {
			stateManager.addState(2, new GameScreen2(), null);
			stateManager.addState(1, new PlayerState(), null);
		}
		if (GameScreen.loadStep == 16) {
			loadSounds();
		}
		if (GameScreen.loadStep == 17) {
			stateManager.activate(0, true);
			GameScreen.lastMode = 0;
			hasSaveFile = false;
			running = true;
			ResourceManager.refresh();
		}
	}

	/**
	 * Row i spans itemBaseX to itemBaseX + itemWidth across and itemSlots[i] to itemSlots[i] +
	 * itemHeight down.
	 */
	private boolean hitTestItem(int x, int y, int i) {
		if (isPointInRect(x, y, itemBaseX, itemSlots[i], itemWidth, itemHeight)) {
			return true;
		}
		return false;
	}

	private boolean hitTest60(int x, int y, int bx, int by) {
		if (isPointInRect(x, y, bx, by, 3 * 20, 3 * 20)) {
			return true;
		}
		return false;
	}

	private boolean hitTest40x35(int x, int y, int bx, int by) {
		if (isPointInRect(x, y, bx, by, 2 * 20, 35)) {
			return true;
		}
		return false;
	}

	/**
	 * Edges are inclusive, so a 60-wide box at x 0 accepts x from 0 to 60, which is 61 columns.
	 */
	public static boolean isPointInRect(int px, int py, int rx, int ry, int w, int h) {
		if (px >= rx && px <= rx + w && py >= ry && py <= ry + h) {
			return true;
		}
		return false;
	}

	/**
	 * Maps a tap to one key code and sends it as a press. Checks run in order and the first
	 * matching region returns, so where regions overlap the earlier check wins. Taps are ignored
	 * during intro stage 0 and while pointer input is off.
	 */
	public void handlePointerPressed(int x, int y) {
		if (IntroScreen.stage == 0) {
			return;
		}
		if (!pointerEnabled) {
			return;
		}
		int j = 0;
		if (!PlayerState.menuOpen) {
			if (IntroScreen.stage == 4) {
				j = 8;
				stateManager.keyPressed(8);
				return;
			}
			if (GameScreen.state == 1) {
				// Left arrow box: 60 by 60 at the left edge, centred on the arrow and raised 20;
				// with a 640-high screen and a 40-high arrow it covers y 280 to 340.
				if (hitTest60(x, y, 0, (GameScreen.screenHeight - PlayerState.arrowImage.getHeight()) / 2 - 20)) {
					j = 2;
					stateManager.keyPressed(2);
					return;
				}
				if (hitTest60(x, y,
						GameScreen.screenWidth - PlayerState.arrowImage.getWidth() - 20,
						(GameScreen.screenHeight - PlayerState.arrowImage.getHeight()) / 2 - 20)) {
					j = 5;
					stateManager.keyPressed(5);
					return;
				}
				// The up and down boxes are 40 by 35, centred on the arrow horizontally, at the
				// top edge and near the bottom.
				if (hitTest40x35(x, y,
						(GameScreen.screenWidth - PlayerState.arrowImage.getWidth()) / 2 - 20, 0)) {
					j = 1;
					stateManager.keyPressed(1);
					return;
				}
				if (hitTest40x35(x, y,
						(GameScreen.screenWidth - PlayerState.arrowImage.getWidth()) / 2 - 20,
						GameScreen.screenHeight - PlayerState.arrowImage.getHeight() - 20)) {
					j = 6;
					stateManager.keyPressed(6);
					return;
				}
			} else {
				if (IntroScreen.stage == 2) {
					// A tap outside every row is swallowed by the return below, so no later check
					// runs.
					for (int i = 0; i < itemSlots.length; i++) {
						if (hitTestItem(x, y, i)) {
							selectedItem = i;
							j = 21;
							stateManager.keyPressed(21);
							return;
						}
					}
					return;
				}
				if (GameScreen2.currentState == 0) {
					for (int i = 0; i < itemSlots.length; i++) {
						if (hitTestItem(x, y, i)) {
							selectedItem = i;
							j = 27;
							stateManager.keyPressed(27);
							return;
						}
					}
					return;
				}
				if (GameScreen2.currentState == 2) {
					for (int i = 0; i < itemSlots.length; i++) {
						if (hitTestItem(x, y, i)) {
							selectedItem = i;
							j = 27;
							stateManager.keyPressed(27);
							return;
						}
					}
					return;
				}
				if (GameScreen2.currentState == 6 && (stateManager.getActiveStateIndex() == 2 || GameScreen.state == 7)) {
					System.out.println(" pStateManager.getActiveStateIndex()" + stateManager.getActiveStateIndex());
					// Both arrows use the left arrow's y. selectedItem wraps within 0 to 9, so
					// stepping left from 0 gives 9 and stepping right from 9 gives 0.
					if (hitTest60(x, y, ColumnMenu.leftArrowX, ColumnMenu.leftArrowY)) {
						selectedItem--;
						if (selectedItem < 0) {
							selectedItem = 9;
						}
						j = 2;
						stateManager.keyPressed(2);
						return;
					}
					if (hitTest60(x, y, ColumnMenu.rightArrowX, ColumnMenu.leftArrowY)) {
						selectedItem++;
						if (selectedItem > 9) {
							selectedItem = 0;
						}
						j = 5;
						stateManager.keyPressed(5);
						return;
					}
					// Once loading has reached step 25 and bonusEnabled is set, a tap above the
					// bottom 25 pixels confirms. Resetting loadStep to 0 blocks this branch while
					// loadStep stays below 25.
					if (GameScreen.loadStep >= 25 && bonusEnabled && y < GameScreen.screenHeight - 25) {
						j = 21;
						stateManager.keyPressed(21);
						GameScreen.loadStep = 0;
						return;
					}
				} else if (PlayerState.menuOpen) {
					if (GameScreen.menuOpen) {
						for (int i = 0; i < itemSlots.length; i++) {
							if (hitTestItem(x, y, i)) {
								selectedItem = i;
								j = 21;
								stateManager.keyPressed(21);
								return;
							}
						}
						return;
					}
					if (PlayerState.currentColumn == 2) {
						// Two 40 by 35 buttons, 60 pixels above the bottom: the one starting at
						// mid-screen sends 6, and the one 45 pixels to its left sends 1.
						if (hitTest40x35(x, y, GameScreen.screenWidth >> 1,
								GameScreen.screenHeight - (20 * 3))) {
							j = 6;
							stateManager.keyPressed(6);
							return;
						}
						if (hitTest40x35(x, y, (GameScreen.screenWidth >> 1) - 45,
								GameScreen.screenHeight - (20 * 3))) {
							j = 1;
							stateManager.keyPressed(1);
							return;
						}
					}
				} else if (GameScreen2.currentState == 3 || GameScreen2.currentState == 4) {
					if (hitTest40x35(x, y, GameScreen.screenWidth >> 1, GameScreen.screenHeight - (20 * 3))) {
						j = 6;
						stateManager.keyPressed(6);
						return;
					}
					if (hitTest40x35(x, y, (GameScreen.screenWidth >> 1) - 45,
							GameScreen.screenHeight - (20 * 3))) {
						j = 1;
						stateManager.keyPressed(1);
						return;
					}
				}
			}
		} else {
			if (GameScreen.menuOpen) {
				for (int i = 0; i < itemSlots.length; i++) {
					if (hitTestItem(x, y, i)) {
						selectedItem = i;
						j = 21;
						stateManager.keyPressed(21);
						return;
					}
				}
			}
			if (PlayerState.currentColumn == 2) {
				if (hitTest40x35(x, y, GameScreen.screenWidth >> 1, GameScreen.screenHeight - (20 * 3))) {
					j = 6;
					stateManager.keyPressed(6);
					return;
				}
				if (hitTest40x35(x, y, (GameScreen.screenWidth >> 1) - 45,
						GameScreen.screenHeight - (20 * 3))) {
					j = 1;
					stateManager.keyPressed(1);
				}
			}
		}
	}

	/**
	 * Unlike presses, each released key is forwarded on its own, so one call can send several
	 * releases; the tap position is not tested.
	 */
	public void handlePointerReleased(int x, int y) {
		if (!pointerEnabled) {
			return;
		}
		int j = 0;
		if (super.isKeyReleased((byte) 27)) {
			j = 27;
			stateManager.keyReleased(27);
		}
		if (super.isKeyReleased((byte) 29)) {
			j = 29;
			stateManager.keyReleased(29);
		}
		if (super.isKeyReleased((byte) 8)) {
			j = 8;
			stateManager.keyReleased(8);
		}
		if (super.isKeyReleased((byte) 1)) {
			j = 1;
			stateManager.keyReleased(1);
		}
		if (super.isKeyReleased((byte) 6)) {
			j = 6;
			stateManager.keyReleased(6);
		}
		if (super.isKeyReleased((byte) 2)) {
			j = 2;
			stateManager.keyReleased(2);
		}
		if (super.isKeyReleased((byte) 5)) {
			j = 5;
			stateManager.keyReleased(5);
		}
	}

	/**
	 * Events 0 and 3 reread scores from the score store, 1 silences sound and pauses the states, 2
	 * resumes them, and 5 re-enables sound and restarts music. Every event is then passed to the
	 * base class.
	 */
	public void onEvent(int event) {
		ScoreStore rec = ScoreStore.getInstance();
		if (event == 0) {
			score = rec.getScore();
			bestScore = ScoreStore.getBestScore();
		} else if (event == 1) {
			SoftkeyBar.leftLabel = "";
			SoftkeyBar.rightLabel = "";
			if (sounds != null) {
				sounds.stop(-1);
				sounds.setEnabled(false);
			}
			// The loading check comes first so that game, created only at startup step 4, is not
			// read while loading; the states are also left alone mid-transition.
			if (!loading && !game.inTransition) {
				stateManager.pause();
			}
		} else if (event == 2) {
			SoftkeyBar.leftLabel = "";
			SoftkeyBar.rightLabel = "";
			if (!loading && !game.inTransition) {
				stateManager.resume();
			}
		} else if (event == 5) {
			if (sounds != null) {
				sounds.setEnabled(true);
			}
			restartMusic();
		} else if (event == 3) {
			if (sounds != null) {
				sounds.stop(-1);
				sounds.setEnabled(false);
			}
			bestScore = ScoreStore.getBestScore();
			level = rec.getLevel();
			score = rec.getScore();
			storedFlag = rec.getStoredFlag();
		}
		super.onEvent(event);
	}

	/**
	 * Reloads any missing sounds, then plays slot 0 only on intro stage 2 or 4, on state 2 screen
	 * 0 or 6, or in state 1 with game state 7.
	 */
	private void restartMusic() {
		loadSounds();
		if (GameScreen.soundEnabled) {
			if (stateManager.getActiveStateIndex() == 0 && (IntroScreen.stage == 4 || IntroScreen.stage == 2)) {
				playMusic((byte) 0);
			}
			if (stateManager.getActiveStateIndex() == 2
					&& (GameScreen2.currentState == 0 || GameScreen2.currentState == 6)) {
				playMusic((byte) 0);
			}
			if (stateManager.getActiveStateIndex() == 1 && GameScreen.state == 7) {
				playMusic((byte) 0);
			}
		}
	}

	/**
	 * The record is saved before the MIDlet is destroyed, so the unlocked level survives exit.
	 */
	public void destroy() {
		running = false;
		saveRecord();
		TemplateMIDlet.getInstance().destroyApp(false);
	}

	public void setLastIndex(int i) {
		lastIndex = i;
	}

	/**
	 * Checks softkeys 0 to 8 in a fixed order and sends at most one press per call. Each needs
	 * both its key down and the matching softButton touched. Softkeys 0 and 1 are skipped while
	 * the player is in column 2, and the centre key while the game menu is open. Pending touch
	 * input is cleared afterwards.
	 */
	public void handleKeysPressed() {
		int i = 0;
		if (PlayerState.currentColumn != 2 && isKeyPressed((byte) -1) && softButtons[0].touched) {
			i = 1;
			lastIndex = 0;
		} else if (PlayerState.currentColumn != 2 && isKeyPressed((byte) -2)
				&& softButtons[1].touched) {
			// The down softkey sends 16 in softkey mode 1, outside the menu and outside game state
			// 1; otherwise it sends 6.
			if (SoftkeyBar.mode == 1 && !PlayerState.menuOpen && GameScreen.state != 1) {
				i = 16;
			} else {
				i = 6;
			}
			lastIndex = 1;
		} else if (isKeyPressed((byte) -3) && softButtons[2].touched) {
			i = 2;
			lastIndex = 2;
		} else if (isKeyPressed((byte) -4) && softButtons[3].touched) {
			i = 5;
			lastIndex = 3;
		} else if (isKeyPressed((byte) -6) && softButtons[5].touched) {
			i = 27;
			lastIndex = 5;
			bonusEnabled = true;
		} else if (isKeyPressed((byte) -7) && softButtons[6].touched) {
			i = 29;
			lastIndex = 6;
		} else if (isKeyPressed((byte) -8) && softButtons[7].touched) {
			i = 17;
			lastIndex = 7;
		} else if (isKeyPressed((byte) -9) && softButtons[8].touched) {
			i = 19;
			lastIndex = 8;
		} else if (isKeyPressed((byte) -5) && softButtons[4].touched && !GameScreen.menuOpen) {
			i = 21;
			lastIndex = 4;
		}
		if (i != 0) {
			setLastIndex(lastIndex);
			stateManager.keyPressed(i);
		}
		if (TouchInput.getPendingCount() > 0) {
			TouchInput.clear((byte) -1);
		}
	}

	/**
	 * Each release is checked separately, so one call can release several key codes. A direction
	 * also releases when its key is no longer down but the battle world still holds its press
	 * flag. Because that check reads game.battleWorld, game must already exist.
	 */
	public void handleKeysReleased() {
		int i = 0;
		if (super.isKeyReleased((byte) -5) && softButtons[4].touched) {
			i = 21;
			lastIndex = 4;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -1) && softButtons[0].touched
				|| !super.isKeyDown((byte) -1) && game.battleWorld != null
						&& game.battleWorld.pressUp) {
			i = 1;
			lastIndex = 0;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -2) && softButtons[1].touched
				|| !super.isKeyDown((byte) -2) && game.battleWorld != null
						&& game.battleWorld.pressDown) {
			if (SoftkeyBar.mode == 1 && !PlayerState.menuOpen && GameScreen.state != 1) {
				i = 16;
			} else {
				i = 6;
			}
			lastIndex = 1;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -3) && softButtons[2].touched
				|| !super.isKeyDown((byte) -3) && game.battleWorld != null
						&& game.battleWorld.pressLeft) {
			i = 2;
			lastIndex = 2;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -4) && softButtons[3].touched
				|| !super.isKeyDown((byte) -4) && game.battleWorld != null
						&& game.battleWorld.pressRight) {
			i = 5;
			lastIndex = 3;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -6) && softButtons[5].touched) {
			i = 27;
			lastIndex = 5;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -7) && softButtons[6].touched) {
			i = 29;
			lastIndex = 6;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -8) && softButtons[7].touched) {
			i = 17;
			lastIndex = 7;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (super.isKeyReleased((byte) -9) && softButtons[8].touched) {
			i = 19;
			lastIndex = 8;
			setLastIndex(lastIndex);
			stateManager.keyReleased(i);
		}
		if (TouchInput.getPendingCount() > 0) {
			TouchInput.clear((byte) -1);
		}
	}

	public void updateGameLoop() {
		if (running) {
			// Landscape is assumed whenever the width differs from 360.
			if (360 != getWidth()) {
				landscape = true;
				rotated = true;
			} else {
				landscape = false;
				rotated = false;
			}
			try {
				GameForm.refresh();
				Thread.sleep(1);
			} catch (Exception exception) {
			}
			// During an unfinished transition only the paused update runs, and no input is read.
			if (game.inTransition && !game.transitionDone) {
				super.updatePaused();
			} else {
				super.updateActive();
				if (TouchInput.hasEvent()) {
					touchFlags = TouchInput.getFlags();
					// Touch type 1 is a press, 2 a release, and 3 a release that also reloads the
					// softkey images.
					switch (TouchInput.getType()) {
					case 1:
						touchX = TouchInput.getX();
						touchY = TouchInput.getY();
						handlePointerPressed(touchX, touchY);
						touchCount = 0;
						break;
					case 2:
						touchX = TouchInput.getX();
						touchY = TouchInput.getY();
						handlePointerReleased(touchX, touchY);
						touchCount = 0;
						break;
					case 3:
						touchX = TouchInput.getX();
						touchY = TouchInput.getY();
						handlePointerReleased(touchX, touchY);
						touchCount = 0;
						SoftkeyBar.releaseImages();
						SoftkeyBar.loadImages();
						break;
					default:
						break;
					}
				}
				handleKeysPressed();
				// Key releases are processed only outside game state 1.
				if (GameScreen.state != 1) {
					handleKeysReleased();
					return;
				}
			}
		}
	}

	/**
	 * When the softkey image, the sprite renderer and the full rect all exist, the renderer is
	 * rebuilt for the current orientation, with width and height swapped in landscape. In
	 * landscape the softkey images are also reloaded for the camera layout.
	 */
	public void render(Graphics g) {
		if (landscape) {
			if (SoftkeyBar.activeImage == null) {
			} else {
				if (GameScreen.spriteRenderer == null) {
				} else if (GameScreen.fullRect == null) {
				} else {
					SoftkeyBar.releaseImages();
					SoftkeyBar.activeImage = SoftkeyBar.cameraImage;
					SoftkeyBar.activeLayout = SoftkeyBar.cameraLayout;
					GameScreen.spriteRenderer.destroy();
					GameScreen.spriteRenderer = new ClipCanvas(getHeight(),
							getWidth());
					SoftkeyBar.loadImages();
				}
			}
		} else {
			if (SoftkeyBar.activeImage == null) {
			} else {
				if (GameScreen.spriteRenderer == null) {
				} else if (GameScreen.fullRect == null) {
				} else {
					SoftkeyBar.activeImage = SoftkeyBar.softkeyImage;
					SoftkeyBar.activeLayout = SoftkeyBar.softkeyLayout;
					GameScreen.spriteRenderer.destroy();
					GameScreen.spriteRenderer = new ClipCanvas(getWidth(),
							getHeight());
				}
			}
		}
		// Each loading frame runs one init step and then advances loadStep, which is capped at
		// 100.
		if (loading) {
			init();
			g.setColor(0);
			if (landscape) {
				g.fillRect(0, 0, getHeight(), getWidth());
			} else {
				g.fillRect(0, 0, getWidth(), getHeight());
			}

			if (GameScreen.loadStep < 100) {
				GameScreen.loadStep++;
			}
			// Progress reaches 100 percent at step 25; step 10, for example, gives 10 * 100 / 25 =
			// 40.
			loadPercent = (GameScreen.loadStep * 100) / 25;
			if (loadPercent >= 100) {
				loadPercent = 100;
			}
			g.setColor(0x00ffffff);

			// With a 640-high screen, i is 11 and j is 608, so the prompt's bottom sits at 598.
			int i = 5 + (GameScreen.screenHeight / 100);
			int j = GameScreen.screenHeight - (i * 2) - 10;
			if (logoImage == null) {
				logoImage = ResourceManager.getImage(5121);
			}
			g.setColor(0, 0, 0);
			g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
			// the logo is revealed from the top as loading progresses
			g.setClip(0, GameScreen.screenHeight - logoImage.getHeight() >> 1, logoImage.getWidth(),
					loadPercent * logoImage.getHeight() / 100);
			// The shift binds after the subtraction, so the logo's top is (screenHeight -
			// logoHeight) / 2. With 640 and 200 that is 220, and at 40 percent the clip shows the
			// logo's top 80 pixels.
			g.drawImage(logoImage, 0, GameScreen.screenHeight - logoImage.getHeight() >> 1, Graphics.LEFT | Graphics.TOP);
			// Loading ends at step 25, or one frame later while the language question is pending;
			// the prompt and softkeys are drawn on that final frame.
			if (GameScreen.loadStep >= 25) {
				if (GameScreen.askLanguage) {
					if (GameScreen.loadStep > 25) {
						loading = false;
						g.setColor(-1);
						drawString(g, "Tap OK", GameScreen.screenWidth >> 1, j - 10,
								Graphics.BOTTOM | Graphics.HCENTER);
						SoftkeyBar.paintSoftkeys(g);
						GameScreen.spriteRenderer.paintEmpty(g);
					}
				} else {
					loading = false;
					g.setColor(-1);
					drawString(g, "Tap OK", GameScreen.screenWidth >> 1, j - 10,
							Graphics.BOTTOM | Graphics.HCENTER);
					SoftkeyBar.paintSoftkeys(g);
					GameScreen.spriteRenderer.paintEmpty(g);
				}
			}
		}
		// States are painted only after step 17 has set running and the load screen has finished.
		if (running && !loading) {
			stateManager.paint(g);
		}
	}

	/**
	 * Fills sound slots 0 to 7 from resources and loads only slots not yet loaded, so a repeat
	 * call loads just what is missing.
	 */
	public void loadSounds() {
		if (sounds == null) {
			sounds = new MidpSoundManager(this, 8);
		}
		if (!sounds.isLoaded(0)) {
			sounds.load(0, 12292, -1, 1);
		}
		if (!sounds.isLoaded(1)) {
			sounds.load(1, 12294, 1, 1);
		}
		if (!sounds.isLoaded(2)) {
			sounds.load(2, 12288, 1, 1);
		}
		if (!sounds.isLoaded(3)) {
			sounds.load(3, 12291, 1, 1);
		}
		if (!sounds.isLoaded(4)) {
			sounds.load(4, 12295, 1, 1);
		}
		if (!sounds.isLoaded(5)) {
			sounds.load(5, 12293, 1, 1);
		}
		if (!sounds.isLoaded(6)) {
			sounds.load(6, 12290, 1, 1);
		}
		if (!sounds.isLoaded(7)) {
			sounds.load(7, 12289, 1, 1);
		}
		ResourceManager.refresh();
	}

	/**
	 * Plays slot 0 when sound is on, loading sounds first if needed; a track that is already
	 * playing is not restarted.
	 */
	public void playMusic(byte flag) {
		if (GameScreen.soundEnabled) {
			if (sounds == null) {
				loadSounds();
			}
			if (!sounds.isLoaded(0)) {
				loadSounds();
			}
			if (!sounds.isPlaying(0)) {
				sounds.setEnabled(true);
				sounds.play(0, flag);
			}
		}
	}

	/**
	 * Does nothing before a sound manager exists; otherwise stops with -1 and disables sound, the
	 * same steps event 1 takes.
	 */
	public void stopSounds() {
		if (sounds != null) {
			sounds.stop(-1);
			sounds.setEnabled(false);
		}
	}
}
