/*
 * Runs the level's talk-to items: init picks one or two StampData entries by level index and sizes
 * the dialog box, load fetches their sprite and portrait images, checkHit opens a dialog when the
 * player's reach box overlaps an item, and onAction and handleKey page or close it and move the
 * item along. An item's layer works as its state: 1 shows its endX text, 0 shows its endY text
 * once slots holds its offsetY value, and 2 hides its marker. The dialog objects are static, so
 * every instance shares them, and paintOverlay draws only while GameScreen.state is 6.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class MenuScreen {
	GameScreen game;
	StampData[] items;
	ImageHolder[] npcImages;
	ImageHolder[] portraitImages;
	ImageHolder markerImage;
	byte itemCount;
	byte gapSize;
	byte textLines;
	public short dialogTextId;
	Rect bounds;
	public static byte selectedIndex;
	public static ScrollText scrollText;
	public static StateSnapshot scrollStyle;
	public static GameState drawState;
	/**
	 * Values stored by storeSlot, with -1 marking an empty entry; each item's offsetY is compared
	 * against them to decide its layer.
	 */
	public short[] slots;
	int baseY;
	/**
	 * Marker source regions {srcX, srcY, width, height} in markerImage, with one row each for
	 * layers 0 and 1; layer 2 draws no marker, so it needs no row.
	 */
	int[][] markerRegions;
	/**
	 * Per-level tables indexed by GameScreen.levelIndex; position i in a row of itemMessageIds is
	 * the message for position i in the same row of itemIds.
	 */
	public static final int[][] itemIds;
	public static final int[][] itemMessageIds;
	/**
	 * Scratch rectangles that checkHit reuses on every call, so it allocates nothing.
	 */
	Rect hitBox;
	Rect reachBox;

	public MenuScreen(GameScreen game) {
		gapSize = 3;
		textLines = 3;
		bounds = new Rect();
		int[][] table = new int[2][];
		int[] row = new int[] { 8, 0, 4, 11 };
		table[0] = row;
		row = new int[] { 0, 0, 8, 10 };
		table[1] = row;
		markerRegions = table;
		hitBox = new Rect();
		reachBox = new Rect();
		this.game = game;
		// Screens 164 pixels tall or less get a two-line box with a 2-pixel gap, in place of three
		// lines and 3 pixels.
		if (GameScreen.screenHeight <= 164) {
			textLines = 2;
			gapSize = 2;
		}

	}

	public void init() {
		selectedIndex = 0;
		bounds.x = 0 + 0;
		bounds.width = GameScreen.screenWidth - bounds.x;
		bounds.height = GameScreen.linesHeight((byte) 1, textLines) - 1;
		// Places the box so that its bottom ends one font line plus the gap above the screen
		// bottom; for example, screen height 208, box height 40, line height 12 and gap 3 give y =
		// 208 - 40 - 12 - 3 = 153.
		bounds.y = GameScreen.screenHeight - bounds.height
				- GameScreen.lineHeight1 - gapSize;
		// Replaces the shared static text box and style holders on every init, so references taken
		// earlier still point to the old objects.
		scrollText = new ScrollText(bounds);
		scrollStyle = new StateSnapshot(scrollText);
		drawState = new GameState(scrollText.host);
		GameScreen.setClipRect(scrollText.host, bounds);
		// Levels 0 to 9 fall into four groups that share item data; any other index leaves items
		// untouched and keeps itemCount at its previous value.
		switch (GameScreen.levelIndex) {
		case 0:
		case 2:
			itemCount = 1;
			items = new StampData[itemCount];
			items[0] = new StampData();
			items[0].setRegion(63, 282, 54, 56, 55, 2, (byte) 6, (byte) 1, 57);
			break;
		case 1:
		case 3:
		case 8:
			itemCount = 1;
			items = new StampData[itemCount];
			items[0] = new StampData();
			items[0].setRegion(109, 222, 58, 60, 59, 6, (byte) 4, (byte) 1, 61);
			break;
		case 4:
		case 6:
			itemCount = 2;
			items = new StampData[itemCount];
			items[0] = new StampData();
			items[0].setRegion(117, 926, 70, 72, 71, 5, (byte) 4, (byte) 1, 73);
			items[1] = new StampData();
			items[1].setRegion(71, 203, 74, 76, 75, 6, (byte) 2, (byte) 2, 77);
			break;
		case 5:
		case 7:
		case 9:
			itemCount = 2;
			items = new StampData[itemCount];
			items[0] = new StampData();
			items[0].setRegion(161, 856, 78, 80, 79, 10, (byte) 0, (byte) 1, 81);
			items[1] = new StampData();
			items[1].setRegion(455, 784, 82, 84, 83, 9, (byte) 8, (byte) 2, 85);
		}

		// Two spare entries beyond the item count; every entry starts at -1, meaning empty.
		slots = new short[itemCount + 2];

		for (byte i = 0; i < slots.length; ++i) {
			slots[i] = -1;
		}

		// baseY sits half the gap above the box top (gap >> 1, so 1 for a gap of 3 or 2), the same
		// offset paintOverlay uses for the box outline.
		baseY = bounds.y - (gapSize >> 1);
	}

	/**
	 * Drops the items and slots but leaves itemCount and the image arrays as they are.
	 */
	public void clearItems() {
		if (items != null) {
			for (int i = 0; i < itemCount; ++i) {
				items[i] = null;
			}

			items = null;
		}

		slots = null;
	}

	public void load() {
		// init must run first, because the image loops read itemCount and each item's flipMode.
		init();
		markerImage = new ImageHolder();
		markerImage.load(6150, null);
		// dialogIcon is a static on PlayerState and is created only if no earlier call made it;
		// release() does not free it.
		if (PlayerState.dialogIcon == null) {
			PlayerState.dialogIcon = new ImageHolder();
			PlayerState.dialogIcon.load(6152, null);
		}

		npcImages = new ImageHolder[itemCount];

		int i;
		for (i = 0; i < itemCount; ++i) {
			npcImages[i] = new ImageHolder();
			// flipMode indexes the level tables of image resource ids, both for the sprite here
			// and for the portrait below.
			npcImages[i].load(LevelTables.npcImageIds[items[i].flipMode],
					null);
		}

		portraitImages = new ImageHolder[itemCount];

		for (i = 0; i < itemCount; ++i) {
			portraitImages[i] = new ImageHolder();
			portraitImages[i].load(
					LevelTables.npcPortraitIds[items[i].flipMode],
					null);
		}

		// Once the portraits are loaded, the box moves to the right of the first portrait with a
		// 2-pixel gap and keeps 4 pixels clear on the right; a 40-pixel portrait on a 176-pixel
		// screen gives x 42 and width 130. Its top rises by the portrait and icon heights.
		bounds.x = portraitImages[0].getWidth() + 2;
		bounds.width = GameScreen.screenWidth - bounds.x - 4;
		bounds.y = GameScreen.screenHeight - portraitImages[0].getHeight()
				- PlayerState.dialogIcon.getHeight() - GameScreen.lineHeight1
				- gapSize;
		// Applies the clip again, because bounds changed after init set it.
		GameScreen.setClipRect(scrollText.host, bounds);
	}

	/**
	 * Rebuilds items and slots without reloading images, so it needs portraitImages from an
	 * earlier load(); index 0 is read below.
	 */
	public void reset() {
		clearItems();
		init();
		if (PlayerState.dialogIcon == null) {
			PlayerState.dialogIcon = new ImageHolder();
			PlayerState.dialogIcon.load(6152, null);
		}

		bounds.x = portraitImages[0].getWidth() + 2;
		bounds.width = GameScreen.screenWidth - bounds.x - 4;
		bounds.y = GameScreen.screenHeight - portraitImages[0].getHeight()
				- PlayerState.dialogIcon.getHeight() - GameScreen.lineHeight1
				- gapSize;
		GameScreen.setClipRect(scrollText.host, bounds);
	}

	/**
	 * Frees the per-level images and items; the shared dialogIcon stays loaded.
	 */
	public void release() {
		int i;
		if (npcImages != null) {
			for (i = 0; i < npcImages.length; ++i) {
				npcImages[i].destroy();
			}

			npcImages = null;
		}

		if (portraitImages != null) {
			for (i = 0; i < portraitImages.length; ++i) {
				portraitImages[i].destroy();
			}

			portraitImages = null;
		}

		if (markerImage != null) {
			markerImage.destroy();
			markerImage = null;
		}

		clearItems();
	}

	void showText(byte[] text, boolean withArrows, int align) {
		// Forces font 1, color -1 and background -16777216 (0xFF000000) onto the host text style,
		// then builds the scroll style from the box's current one.
		scrollText.host.copyStyleTo(drawState);
		drawState.fontIndex = 1;
		drawState.color = -1;
		drawState.backColor = -16777216;
		scrollText.host.setStyle(drawState);
		scrollText.copyStyleTo(scrollStyle);
		scrollStyle.alignFlags = align;
		// The two branches differ only in the four arrow codes and in arrow layout 6 versus -1;
		// the bars and the scroll step end up the same either way, since the lines below set them
		// again.
		if (withArrows) {
			scrollStyle.leftArrow = -77;
			scrollStyle.rightArrow = -76;
			scrollStyle.upArrow = -79;
			scrollStyle.downArrow = -78;
			scrollStyle.horizontalBar = false;
			scrollStyle.verticalBar = false;
			scrollStyle.arrowLayout = 6;
			scrollStyle.arrowColor = 0;
			scrollStyle.arrowOffColor = 0;
			scrollStyle.scrollStepY = bounds.height;
		} else {
			scrollStyle.arrowLayout = -1;
			scrollStyle.arrowColor = 0;
			scrollStyle.arrowOffColor = 0;
		}

		scrollStyle.horizontalBar = false;
		scrollStyle.verticalBar = false;
		// One scroll step moves a whole box height, so each step shows a new page of text.
		scrollStyle.scrollStepY = bounds.height;
		scrollText.setStyle(scrollStyle);
		scrollText.load(text, null);
		// Text is loaded with the style already set; if the loaded text fits without scrolling,
		// alignFlags becomes 162 in place of the caller's value and the style is applied again.
		if (!scrollText.canScroll(2)) {
			scrollStyle.alignFlags = 162;
		}

		scrollText.setStyle(scrollStyle);
	}

	/**
	 * Writes value into the first empty (-1) entry and drops it when every entry is filled;
	 * duplicates are kept, and storing -1 leaves the entry looking empty.
	 */
	public void storeSlot(short value) {
		for (byte i = 0; i < slots.length; ++i) {
			if (slots[i] == -1) {
				slots[i] = value;
				return;
			}
		}

	}

	/**
	 * Scans the current level's row of itemIds and, on a match, sets UiController.messageId from
	 * the same position in itemMessageIds; for example, level 5 with id 9 sets 85. levelIndex must
	 * be 0 to 9, the size of the tables.
	 */
	public boolean matchId(int id) {
		for (int i = 0; i < itemIds[GameScreen.levelIndex].length; ++i) {
			if (id == itemIds[GameScreen.levelIndex][i]) {
				UiController.messageId = itemMessageIds[GameScreen.levelIndex][i];
				return true;
			}
		}

		return false;
	}

	/**
	 * Moves an item from layer 1 to 0 as soon as any slot holds its offsetY; other layers are left
	 * alone.
	 */
	public void updateItemState(int index) {
		int i;
		if (items[index].layer == 1) {
			for (i = 0; i < slots.length; ++i) {
				if (slots[i] != -1) {
					if (slots[i] == items[index].offsetY) {
						items[index].layer = 0;
					}
				}
			}

		}
	}

	/**
	 * Index -1 runs the same check for item 0. Any other index prepares the next item: at layer 2
	 * it becomes 0 if slots already hold its offsetY, or 1 if not. For the last index, nothing
	 * changes.
	 */
	public void advanceState(int index) {
		int i;
		if (index == -1) {
			if (items[0].layer == 1) {
				for (i = 0; i < slots.length; ++i) {
					if (slots[i] != -1) {
						if (slots[i] == items[0].offsetY) {
							items[0].layer = 0;
						}
					}
				}

			}
		} else if (index + 1 < itemCount) {
			if (items[index + 1].layer == 2) {
				boolean hasItem = false;

				for (i = 0; i < slots.length; ++i) {
					if (slots[i] != -1) {
						if (slots[i] == items[index + 1].offsetY) {
							items[index + 1].layer = 0;
							hasItem = true;
						}
					}
				}

				if (!hasItem) {
					items[index + 1].layer = 1;
				}
			}
		}
	}

	/**
	 * Walks the items from last to first and opens a dialog for the first unfinished one whose
	 * sprite rectangle overlaps the player's reach box; it returns true only from the layer 0
	 * branches.
	 */
	public boolean checkHit() {
		for (byte i = (byte) (itemCount - 1); i >= 0; --i) {
			if (items[i].layer != 2) {
				// The reach box is the player's bounds widened by one tile toward the facing side:
				// facing 0 extends right and any other value shifts left. For x 100, width 16 and
				// 16-pixel tiles, it spans 100..132 when facing 0 and 84..116 otherwise.
				if (game.battleWorld.player.facing == 0) {
					reachBox.x = game.battleWorld.player.bounds.x;
					reachBox.width = game.battleWorld.player.bounds.width
							+ TileMap.tileWidth;
				} else {
					reachBox.x = game.battleWorld.player.bounds.x - TileMap.tileWidth;
					reachBox.width = game.battleWorld.player.bounds.width
							+ TileMap.tileWidth;
				}

				reachBox.y = game.battleWorld.player.bounds.y;
				reachBox.height = game.battleWorld.player.bounds.height;
				hitBox.x = items[i].startX;
				hitBox.y = items[i].startY;
				hitBox.width = npcImages[i].getWidth();
				hitBox.height = npcImages[i].getHeight();
				// State 6 marks an open dialog; testing it stops a second item from opening over
				// the first.
				if (GameScreen.overlaps(reachBox, hitBox) && GameScreen.state != 6) {
					// Layer 1 opens the endX text; there is no return here, so the remaining items
					// fail the state test and the loop runs on to return false.
					if (items[i].layer == 1) {
						GameScreen.state = 6;
						dialogTextId = items[i].endX;
						GameScreen.setTextFont(scrollText.host, 1);
						showText(GameScreen.strings[dialogTextId].getBytes(),
								false, 160);
						selectedIndex = i;
					}

					if (items[i].layer == 0) {
						// Layer 0: if any slot holds this item's offsetY, the endY text opens.
						for (byte k = 0; k < slots.length; ++k) {
							if (slots[k] != -1) {
								if (slots[k] == items[i].offsetY) {
									GameScreen.state = 6;
									dialogTextId = items[i].endY;
									GameScreen.setTextFont(scrollText.host, 1);
									showText(
											GameScreen.strings[dialogTextId]
													.getBytes(),
											false, 160);
									selectedIndex = i;
									return true;
								}
							}
						}

						// Otherwise the first slot not equal to offsetY, including an empty -1
						// entry, opens the offsetX text.
						for (byte k = 0; k < slots.length; ++k) {
							if (slots[k] != items[i].offsetY) {
								GameScreen.state = 6;
								dialogTextId = items[i].offsetX;
								GameScreen.setTextFont(scrollText.host, 1);
								showText(
										GameScreen.strings[dialogTextId]
												.getBytes(),
										false, 160);
								selectedIndex = i;
								return true;
							}
						}
					}
				}
			}
		}

		return false;
	}

	/**
	 * Closes the dialog with the same steps onAction takes on the last page, but only while
	 * canScroll(2) is true.
	 */
	public void handleKey(int code) {
		if (scrollText.canScroll(2)) {
			GameScreen.state = 0;
			// Closing the endX text moves layer 1 to 0, and closing the endY text finishes the
			// item (layer 2); closing the offsetX text changes nothing.
			if (items[selectedIndex].layer == 1) {
				items[selectedIndex].layer = 0;
			} else if (items[selectedIndex].layer == 0) {
				if (dialogTextId == items[selectedIndex].endY) {
					items[selectedIndex].layer = 2;
					// Finishing the last item ends the sequence: levels 5, 7 and 9 activate object
					// [0][8] and its tile, and other levels open a 20 by 48 exit rectangle at
					// object [0][0].
					if (selectedIndex == itemCount - 1) {
						if (GameScreen.levelIndex != 5 && GameScreen.levelIndex != 7
								&& GameScreen.levelIndex != 9) {
							// Levels 0 and 2 also show message 129 through PlayerState and switch
							// GameScreen.state to 9.
							if (GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2) {
								UiController.messageId = 129;
								GameScreen.state = 9;
								PlayerState.setMessageState((byte) 6);
								GameScreen.setTextFont(
										PlayerState.scrollText.host, 1);
								PlayerState.showText(
										GameScreen.strings[UiController.messageId]
												.getBytes(), false, 160);
							}

							GameScreen.exitActive = true;
							game.exitRect.x = game.uiController.objects[0][0].posX;
							game.exitRect.y = game.uiController.objects[0][0].posY;
							game.exitRect.width = 20;
							game.exitRect.height = 48;
							if ((GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2)
									&& !UiController.eventFlags[7]) {
								UiController.eventFlags[7] = true;
							}

							game.uiController.objects[0][0].targetId = -1;
							game.uiController.objects[0][0].spriteId = 18;
						} else {
							game.uiController.objects[0][8].spriteId = 11;
							game.uiController.objects[0][8].targetId = -1;
							game.uiController.objects[0][8].frameIndex = 0;
							game.uiController.objects[0][8].active = true;
							// Dividing the pixel position by the tile size gives the tile column
							// and row; x 96 with 16-pixel tiles is column 6.
							UiController.activateTile(
									game.uiController.objects[0][8].posX / TileMap.tileWidth,
									game.uiController.objects[0][8].posY / TileMap.tileHeight,
									1);
						}
					} else {
						// For an earlier item, the next item's layer is prepared before the
						// selection moves to it.
						advanceState(selectedIndex);
						++selectedIndex;
					}
				}
			}
		}
	}

	/**
	 * While more text remains, each action scrolls one page (a full box height); on the last page
	 * it closes the dialog and updates the item as handleKey does.
	 */
	public void onAction() {
		if (scrollText.canScroll(2)) {
			scrollText.scrollStep(2);
		} else {
			GameScreen.state = 0;
			if (items[selectedIndex].layer == 1) {
				items[selectedIndex].layer = 0;
			} else if (items[selectedIndex].layer == 0) {
				if (dialogTextId == items[selectedIndex].endY) {
					items[selectedIndex].layer = 2;
					if (selectedIndex == itemCount - 1) {
						if (GameScreen.levelIndex != 5 && GameScreen.levelIndex != 7
								&& GameScreen.levelIndex != 9) {
							if (GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2) {
								UiController.messageId = 129;
								GameScreen.state = 9;
								PlayerState.setMessageState((byte) 6);
								GameScreen.setTextFont(
										PlayerState.scrollText.host, 1);
								PlayerState.showText(
										GameScreen.strings[UiController.messageId]
												.getBytes(), false, 160);
							}

							GameScreen.exitActive = true;
							game.exitRect.x = game.uiController.objects[0][0].posX;
							game.exitRect.y = game.uiController.objects[0][0].posY;
							game.exitRect.width = 20;
							game.exitRect.height = 48;
							if ((GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2)
									&& !UiController.eventFlags[7]) {
								UiController.eventFlags[7] = true;
							}

							game.uiController.objects[0][0].targetId = -1;
							game.uiController.objects[0][0].spriteId = 18;
						} else {
							game.uiController.objects[0][8].spriteId = 11;
							game.uiController.objects[0][8].targetId = -1;
							game.uiController.objects[0][8].frameIndex = 0;
							game.uiController.objects[0][8].active = true;
							UiController.activateTile(
									game.uiController.objects[0][8].posX / TileMap.tileWidth,
									game.uiController.objects[0][8].posY / TileMap.tileHeight,
									1);
						}
					} else {
						advanceState(selectedIndex);
						++selectedIndex;
					}
				}
			}
		}

	}

	/**
	 * Draws each item's sprite at its world position minus the camera, last item first, then its
	 * layer marker unless the item is finished.
	 */
	public void paintItems(Graphics g) {
		for (int i = itemCount - 1; i >= 0; --i) {
			GameScreen.spriteRenderer.drawImageRegion(g, npcImages[i],
					items[i].startX - GameScreen.cameraX, items[i].startY
							- GameScreen.cameraY, 0, 0,
					npcImages[i].getWidth(), npcImages[i].getHeight(), 0,
					1);
			if (items[i].layer != 2) {
				// The marker is centred over the sprite and placed its own height above it; '-'
				// binds tighter than '>>', so a 24-pixel sprite with the 4-pixel layer 0 marker
				// gives an offset of (24 - 4) >> 1 = 10.
				GameScreen.spriteRenderer.drawImageRegion(g, markerImage, items[i].startX
						+ (npcImages[i].getWidth() - markerRegions[items[i].layer][2] >> 1)
						- GameScreen.cameraX, items[i].startY
						- markerRegions[items[i].layer][3] - GameScreen.cameraY,
						markerRegions[items[i].layer][0], markerRegions[items[i].layer][1],
						markerRegions[items[i].layer][2], markerRegions[items[i].layer][3], 0,
						1);
			}
		}

	}

	/**
	 * Draws the dialog box only while state is 6, once for each unfinished item from last to
	 * first, so the lowest-index unfinished item's portrait is drawn last.
	 */
	public void paintOverlay(Graphics g) {
		for (int i = itemCount - 1; i >= 0; --i) {
			if (items[i].layer != 2) {
				if (GameScreen.state == 6) {
					// An opaque black fill (top byte 255 takes the plain fill path in drawBorder)
					// spanning the screen width, starting half the gap above the box.
					GameScreen.spriteRenderer.drawBorder(g, 0, bounds.y
							- (gapSize >> 1), GameScreen.screenWidth,
							bounds.height + (gapSize >> 1) + 1, -16777216, true);
					// The outline is one pixel narrower because drawRect covers width + 1 pixels,
					// which keeps its right edge on screen.
					GameScreen.spriteRenderer.drawBorder(g, 0, bounds.y
							- (gapSize >> 1), GameScreen.screenWidth - 1,
							bounds.height + (gapSize >> 1) + 1, -8618442, false);
					GameScreen.spriteRenderer.drawImageRegion(g, portraitImages[i], 0,
							bounds.y - (gapSize >> 1), 0, 0,
							portraitImages[i].getWidth(),
							portraitImages[i].getHeight(), 0, 1);
					// The frame image sits on top of the box and overlaps its top row by one
					// pixel; the dialog icon goes directly under the portrait.
					GameScreen.spriteRenderer.drawImageRegion(g, PlayerState.frameImage, 0, bounds.y
							- (gapSize >> 1) - PlayerState.frameImage.getHeight() + 1,
							0, 0, PlayerState.frameImage.getWidth(),
							PlayerState.frameImage.getHeight(), 0, 1);
					GameScreen.spriteRenderer.drawImageRegion(g, PlayerState.dialogIcon, 0, bounds.y
							- (gapSize >> 1) + portraitImages[i].getHeight(), 0,
							0, PlayerState.dialogIcon.getWidth(),
							PlayerState.dialogIcon.getHeight(), 0, 1);
					scrollText.paint(g);
					// Label 5 is always drawn; the second label is drawn only while more text can
					// scroll.
					GameScreen.drawMenuLabels(5, -1, g);
					if (scrollText.canScroll(2)) {
						GameScreen.drawMenuLabels(-1, 4, g);
					}
				}

			}
		}

	}

	static {
		itemIds = new int[][] { { 2 }, { 6 }, { 2 }, { 6 }, { 5, 6 },
				{ 10, 9, 15 }, { 5, 6 }, { 10, 9, 15 }, { 6 }, { 10, 9, 15 } };
		itemMessageIds = new int[][] { { 57 }, { 61 }, { 57 }, { 61 }, { 73, 77 },
				{ 81, 85, 119 }, { 73, 77 }, { 81, 85, 119 }, { 61 },
				{ 81, 85, 119 } };
	}
}
