/*
 * Moves the player one frame at a time. update turns the press flags into a step and a jump, adds
 * gravity, and sweeps the bounds against TileMap walls. It then sweeps a one-pixel column at the
 * feet against floors and ceilings, lets PlatformGroup carry the player, clamps it to the map and
 * picks a pose. tick, called after update, advances the frame and hands a finished animation on to
 * the next one or to a GameScreen state. Speeds are pixels per frame with y growing downward, and
 * load must run before the other methods.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The player: input, walking, jumping, falling, landing on tiles and platforms, energy, lives and the end of a level
 */
public class BattleWorld {
	GameScreen game;

	public boolean pressLeft;
	public boolean pressRight;
	public boolean pressUp;
	public boolean pressDown;
	public boolean pressFire;
	public boolean pressAux;

	public CommonState player;
	public MoveTable moveTable;
	public MapAnimator animationSet;
	ImageHolder[] images;

	// power mode (key 16): uses up power
	public static boolean powerMode;
	// the last horizontal move was stopped by a wall
	public static boolean blocked;
	// a jump was asked for and is made on the ground
	public static boolean jumpRequested;
	// lives left - 1
	public static int spareLives;

	// stand, walk, jump, leap, fall; normal and power mode
	static final byte[] poses = { 0, 1, 3, 5, 7 };
	static final byte[] powerPoses = { 13, 14, 15, 18, 17 };

	int speedX;
	int speedY;
	/**
	 * Cleared when no floor is found under the feet or when a jump starts. It is set again on
	 * landing on a floor tile or a platform.
	 */
	boolean grounded;
	short startX;
	short startY;
	Rect move = new Rect();
	Rect feet = new Rect();
	Point foot;

	public BattleWorld(GameScreen game) {
		this.game = game;
	}

	/**
	 * Order matters here: MoveTable reads the loaded animationSet, and reset ends in respawn,
	 * which needs both player and moveTable.
	 */
	public void load() {
		animationSet = new MapAnimator(game);
		animationSet.load(10240, null);
		moveTable = new MoveTable(animationSet);
		images = new ImageHolder[GameScreen.playerSheetIds.length];
		for (int i = 0; i < images.length; i++) {
			images[i] = new ImageHolder();
			images[i].load(GameScreen.playerSheetIds[i], null);
		}
		player = new CommonState();
		// the start tile is the one the camera starts on
		switch (GameScreen.levelIndex) {
			case 4:
			case 6:
				startX = 3;
				startY = 61;
				break;
			case 5:
			case 7:
			case 9:
				startX = 1;
				startY = 57;
				break;
			default:
				startX = 2;
				startY = 44;
				break;
		}
		reset();
	}

	public void reset() {
		spareLives = 2;
		player.power = 100;
		powerMode = false;
		jumpRequested = false;
		respawn();
	}

	// stands the player on its start tile: left edge on the tile's left edge, feet on its top
	void respawn() {
		player.energy = 100;
		player.facing = 0;
		player.flipped = false;
		blocked = false;
		speedX = 0;
		speedY = 0;
		grounded = true;
		player.bounds.x = startX * TileMap.tileWidth;
		player.bounds.y = startY * TileMap.tileHeight;
		foot = moveTable.anchorOf(0, 0);
		// Only the anchor's height is kept, negated, as the offset handed to setPlayerFrame.
		foot.set(0, -foot.y);
		game.setPlayerFrame(0, 0, foot);
	}

	public void release() {
		if (animationSet != null) {
			animationSet.unload();
			animationSet = null;
		}
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i].destroy();
			}
			images = null;
		}
	}

	/**
	 * A change always starts at frame 0, and the MoveTable offset keeps the anchor where it was.
	 * Asking for the animation already running does nothing, so update can call this every frame
	 * without restarting it.
	 */
	void setAnimation(int anim) {
		if (player.animationIndex != anim) {
			game.setPlayerFrame(anim, 0, moveTable.lookup(player.animationIndex, player.frameIndex, anim, 0, player.flipped));
		}
	}

	// the anchor of the current frame, from the left edge of bounds
	void findFoot() {
		foot = moveTable.anchorOf(player.animationIndex, player.frameIndex);
		if (player.flipped) {
			// A mirrored frame measures the anchor from the right edge: a width of 24 and an
			// anchor of 6 give foot.x 18.
			foot.x = player.bounds.width - foot.x;
		}
	}

	/**
	 * Facing 0 is right and unflipped, 1 is left. A real turn clears blocked so the wall test is
	 * tried again in the new direction.
	 */
	void turn(int facing) {
		if (player.facing != facing) {
			player.facing = (byte) facing;
			player.flipped = facing == 1;
			blocked = false;
		}
	}

	public void update() {
		CommonState p = player;
		if (game.platformGroup != null) {
			game.platformGroup.movePlatforms();
		}
		// 11 and 21 are the animations that tick ends with a respawn or with state 5. The player
		// does not move while they play.
		if (p.animationIndex == 11 || p.animationIndex == 21) {
			return;
		}
		int dx = 0;
		int step = powerMode ? 6 : 4;
		// There is no steering without energy or during 4, 16 and 19, which tick ends by itself.
		// An up press is taken once and kept in jumpRequested until the player stands.
		if (p.energy > 0 && p.animationIndex != 4 && p.animationIndex != 16 && p.animationIndex != 19) {
			if (pressLeft) {
				dx = -step;
				turn(1);
			} else if (pressRight) {
				dx = step;
				turn(0);
			}
			if (pressUp) {
				pressUp = false;
				jumpRequested = true;
			}
		}
		// Power drains one point a frame, so a full 100 lasts 100 frames.
		if (powerMode && --p.power <= 0) {
			p.power = 0;
			powerMode = false;
		}
		boolean carried = game.platformGroup != null && game.platformGroup.hasContact;

		// off the floor under its feet the player starts to fall
		findFoot();
		if (grounded && !carried && (TileMap.probeGround(p.bounds, foot) & TileMap.flagDown) == 0) {
			grounded = false;
		}
		if (grounded) {
			speedX = dx;
			speedY = 0;
			if (jumpRequested && p.animationIndex != 4) {
				jumpRequested = false;
				grounded = false;
				// The speed rises from -14 by 2 a frame, so the jump climbs 14+12+...+2 = 56 px
				// over 7 frames before the speed reaches 0.
				speedY = -14;
				setAnimation(powerMode ? 15 : 3);
			}
		} else {
			if (dx != 0) {
				speedX = dx;
			}
			speedY += 2;
			if (speedY > 12) {
				speedY = 12;
			}
		}

		// walls; tiles of kind 2 and 3 hurt
		move.set(speedX, 0, p.bounds.width, p.bounds.height);
		byte hit = TileMap.sweepCollision(p.bounds, move, 3);
		// The sweep reports the blocked side and the hit tile's position in hitPoint. The player
		// is then set flush against that tile instead of moving.
		if (speedX > 0 && (hit & TileMap.flagRight) != 0) {
			p.bounds.x = TileMap.hitPoint.x - p.bounds.width;
			blocked = true;
		} else if (speedX < 0 && (hit & TileMap.flagLeft) != 0) {
			p.bounds.x = TileMap.hitPoint.x + TileMap.tileWidth;
			blocked = true;
		} else {
			p.bounds.x += speedX;
			if (speedX != 0) {
				blocked = false;
			}
		}
		// Kind 2 drains 2 energy a frame, which empties a full bar in 50 frames; kind 3 empties it
		// at once.
		if (TileMap.contactType == 2) {
			p.energy -= 2;
		} else if (TileMap.contactType == 3) {
			p.energy = 0;
		}
		// A blocked player has no horizontal speed. The grounded pose below therefore becomes
		// standing, and an airborne drift stops pushing into the wall.
		if (blocked) {
			speedX = 0;
		}

		// floors and ceilings in the column of the feet; a tile of kind 1 opens the way out
		findFoot();
		// The column is one pixel wide at the anchor, so floors count only under the feet, not
		// under the whole sprite.
		feet.set(p.bounds.x + foot.x, p.bounds.y, 1, p.bounds.height);
		move.set(0, speedY, 0, p.bounds.height);
		hit = TileMap.sweepCollision(feet, move, 2);
		if (speedY >= 0 && (hit & TileMap.flagDown) != 0) {
			p.bounds.y = TileMap.floorPoint.y - p.bounds.height;
			speedY = 0;
			grounded = true;
		} else if (speedY < 0 && (hit & TileMap.flagUp) != 0) {
			p.bounds.y = TileMap.floorPoint.y + TileMap.tileHeight;
			speedY = 0;
		} else {
			p.bounds.y += speedY;
		}
		// Only the first kind-1 contact fills exitRect; PlayerState.checkLevelClear later tests
		// the player against it.
		if (TileMap.contactType == 1 && !GameScreen.exitActive) {
			GameScreen.exitActive = true;
			game.exitRect.copyFrom(TileMap.hitBox);
		}

		// moving platforms: PlatformGroup treats origin + bounds as the position
		if (game.platformGroup != null) {
			game.platformGroup.checkCollisions();
			p.bounds.x += p.origin.x;
			p.bounds.y += p.origin.y;
			p.origin.reset();
			if (game.platformGroup.hasContact) {
				p.bounds.y = game.platformGroup.platforms[PlatformGroup.lastContactIndex].probe.y - p.bounds.height;
				speedY = 0;
				grounded = true;
			}
		}
		if (p.bounds.x < 0) {
			p.bounds.x = 0;
		}
		if (p.bounds.x > TileMap.pixelWidth - p.bounds.width) {
			p.bounds.x = TileMap.pixelWidth - p.bounds.width;
		}
		// Dropping below the map's bottom edge empties energy, and tick then starts animation 11.
		if (p.bounds.y >= TileMap.pixelHeight) {
			p.energy = 0;
		}

		if (p.animationIndex == 4 || p.animationIndex == 16 || p.animationIndex == 19) {
			return;
		}
		byte[] set = powerMode ? powerPoses : poses;
		if (grounded) {
			setAnimation(set[speedX != 0 ? 1 : 0]);
		} else if (p.animationIndex == 5 || p.animationIndex == 18) {
			setAnimation(set[3]);
		} else {
			setAnimation(set[speedY < 0 ? 2 : 4]);
		}
	}

	public void tick() {
		CommonState p = player;
		if (p.energy <= 0 && p.animationIndex != 11 && p.animationIndex != 21) {
			p.energy = 0;
			powerMode = false;
			setAnimation(11);
			return;
		}
		if (p.frameIndex + 1 < animationSet.mapAnimations[p.animationIndex].frameCount) {
			game.setPlayerFrame(p.animationIndex, p.frameIndex + 1, moveTable.lookup(p.animationIndex, p.frameIndex, p.animationIndex, p.frameIndex + 1, p.flipped));
			return;
		}
		switch (p.animationIndex) {
			case 4:
				// the take-off of a sideways jump
				speedX = p.facing == 0 ? 6 : -6;
				speedY = -14;
				grounded = false;
				setAnimation(powerMode ? 18 : 5);
				break;
			case 5:
			case 18:
				setAnimation(p.animationIndex == 5 ? 7 : 17);
				break;
			case 11:
				// With a life to spare, state 2 shows the lives left; without one, state 3. Both
				// close the curtain from step 0 over the respawned player.
				respawn();
				game.clampCamera(startX, startY);
				if (spareLives > 0) {
					spareLives--;
					GameScreen.state = 2;
				} else {
					GameScreen.state = 3;
				}
				GameScreen.curtainClosed = false;
				GameScreen.curtainStep = 0;
				break;
			case 16:
			case 19:
				setAnimation(powerMode ? 13 : 0);
				break;
			case 21:
				// the player has left through the exit
				GameScreen.state = 5;
				GameScreen.curtainClosed = false;
				GameScreen.curtainStep = 0;
				break;
			default:
				game.setPlayerFrame(p.animationIndex, 0, moveTable.lookup(p.animationIndex, p.frameIndex, p.animationIndex, 0, p.flipped));
				break;
		}
	}

	public void draw(Graphics g) {
		if (game.isOnScreen(player.bounds, GameScreen.cameraX, GameScreen.cameraY) == 1) {
			animationSet.draw(g, player.flipped, player.animationIndex, player.frameIndex, player.bounds.x, player.bounds.y, images);
		}
	}
}
