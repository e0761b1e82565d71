package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The map objects of a level and the hints of the level-0 tutorial.
 * objects[0] are doors and devices ([0][0] the exit door, [0][8] the end device of levels 5/7/9),
 * objects[1] the pick-ups (targetId = item id), objects[g >= 2] message triggers
 * (targetId = string id, shown with message portrait g - 2). targetId -1 means "nothing to do".
 */
public class UiController {
	GameScreen game;
	MapAnimator animator;
	public MapObject[][] objects;
	ImageHolder[] images;
	Rect box = new Rect();
	int hintId = -1;
	byte hintPortrait;
	public static int messageId;
	public static boolean startHintDue;
	public static boolean npcHintDue;
	public static boolean[] eventFlags;

	public UiController(GameScreen game, MapAnimator animator) {
		this.game = game;
		this.animator = animator;
	}

	// the sheet images of the tile sets of the object animations
	public void loadImages(int[] sheetIds) {
		images = new ImageHolder[sheetIds.length];
		for (int i = 0; i < sheetIds.length; i++) {
			images[i] = new ImageHolder();
			images[i].load(sheetIds[i], null);
		}
	}

	// u8 groupCount, then per group: s16 count, then per object: s16 posX, s16 posY, s16 spriteId, s16 targetId, bool active
	public void loadObjects(int id) {
		try {
			ResourceManager.open(id);
			// readByte is signed, so the group count must be 0..127. The same holds for the unit
			// count.
			objects = new MapObject[game.dataStream.readByte()][];
			for (int g = 0; g < objects.length; g++) {
				objects[g] = new MapObject[game.dataStream.readShort()];
				for (int i = 0; i < objects[g].length; i++) {
					objects[g][i] = new MapObject();
					objects[g][i].posX = game.dataStream.readShort();
					objects[g][i].posY = game.dataStream.readShort();
					objects[g][i].spriteId = game.dataStream.readShort();
					objects[g][i].targetId = game.dataStream.readShort();
					objects[g][i].active = game.dataStream.readBoolean();
				}
			}
		} catch (Exception e) {
		}
		// Runs even when reading failed. A failed read leaves the remaining groups or objects
		// null.
		eventFlags = new boolean[8];
		hintId = -1;
	}

	public static void activateTile(int col, int row, int kind) {
		// kind goes to the high byte and the low byte is kept: attribute 0x0305 with kind 7
		// becomes 0x0705. Indexing is row first.
		TileMap.attributes[row][col] = (short) (kind << 8 | TileMap.attributes[row][col] & 0xFF);
	}

	void showMessage(byte portrait) {
		// State 9 is set first, so flush shows no further hint until the state is back to 0.
		GameScreen.state = 9;
		PlayerState.setMessageState(portrait);
		GameScreen.setTextFont(PlayerState.scrollText.host, 1);
		PlayerState.showText(GameScreen.strings[messageId].getBytes(), false, 160);
	}

	// pick-ups and message triggers touched by the player
	public void touchObjects(Rect rect) {
		// Starts at group 1, so doors and devices in group 0 are never touched here.
		for (int g = 1; g < objects.length; g++) {
			for (int i = 0; i < objects[g].length; i++) {
				MapObject o = objects[g][i];
				if (!o.active || o.targetId < 0) {
					continue;
				}
				box.x = o.posX;
				box.y = o.posY;
				// Without a sprite the box is 2x3 tiles, for example 32x48 with 16-pixel tiles.
				// With a sprite it is the size of frame 0.
				box.width = 2 * TileMap.tileWidth;
				box.height = 3 * TileMap.tileHeight;
				if (o.spriteId >= 0) {
					box.width = animator.mapAnimations[o.spriteId].frames[0].frameWidth;
					box.height = animator.mapAnimations[o.spriteId].frames[0].frameHeight;
				}
				if (!GameScreen.overlaps(rect, box)) {
					continue;
				}
				// A trigger fires once, and at most one object reacts per call.
				if (g >= 2) {
					o.active = false;
					messageId = o.targetId;
					showMessage((byte) (g - 2));
					return;
				}
				// A pick-up whose targetId does not match stays active and is checked again next
				// call.
				if (game.npcs.matchId(o.targetId)) {
					game.npcs.storeSlot(o.targetId);
					game.npcs.advanceState(-1);
					game.npcs.updateItemState(MenuScreen.selectedIndex);
					o.active = false;
					showMessage((byte) 0);
					return;
				}
			}
		}
	}

	// level 0: picks the tutorial hint that is due
	public void update() {
		// One hint at a time. Nothing new is picked until flush shows the pending one.
		if (hintId != -1) {
			return;
		}
		// The order sets priority: start hint, then the npc hint when the player is within 4 tiles
		// of npc 0's start on both axes, then hint 2.
		if (startHintDue) {
			startHintDue = false;
			queueHint(0, 62, 5);
		} else if (npcHintDue && Math.abs(game.battleWorld.player.bounds.x - game.npcs.items[0].startX) < 4 * TileMap.tileWidth
				&& Math.abs(game.battleWorld.player.bounds.y - game.npcs.items[0].startY) < 4 * TileMap.tileHeight) {
			npcHintDue = false;
			queueHint(1, 63, 4);
		} else if (!eventFlags[2] && game.npcs.items[0].layer == 0 && game.npcs.slots[0] == -1) {
			// queueHint sets eventFlags[2], so this hint is queued at most once per level load.
			queueHint(2, 64, 5);
		}
	}

	void queueHint(int flag, int text, int portrait) {
		// eventFlags only exists after loadObjects, so that has to run before update.
		eventFlags[flag] = true;
		hintId = text;
		hintPortrait = (byte) portrait;
	}

	// level 0: shows the hint picked by update
	public void flush() {
		// Waits for state 0, so a hint never interrupts another message.
		if (hintId != -1 && GameScreen.state == 0) {
			messageId = hintId;
			hintId = -1;
			showMessage(hintPortrait);
		}
	}

	public void draw(Graphics g) {
		for (int k = 0; k < objects.length; k++) {
			for (int i = 0; i < objects[k].length; i++) {
				MapObject o = objects[k][i];
				if (o.active && o.spriteId >= 0) {
					// Wraps before drawing, so an out-of-range index restarts at 0. Each draw
					// advances one frame, so animation speed follows the paint rate.
					if (o.frameIndex >= animator.mapAnimations[o.spriteId].frameCount) {
						o.frameIndex = 0;
					}
					animator.draw(g, false, o.spriteId, o.frameIndex, o.posX, o.posY, images);
					o.frameIndex++;
				}
			}
		}
	}

	public void stop() {
		// After stop, draw and touchObjects need loadObjects again.
		objects = null;
		hintId = -1;
	}

	public void dispose() {
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i].destroy();
			}
			images = null;
		}
	}
}
