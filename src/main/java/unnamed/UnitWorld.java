/*
 * Reads a level's units from a numbered resource, and setLevel loads an animation set, sheet image
 * and move table per unit type, then stands each unit on its floor. Each update moves, animates
 * and checks player contact for every living unit; draw shows the living ones in view. setLevel
 * needs units already loaded, and releaseFrames drops the per-type data so a later loadLevel
 * leaves standing to setLevel.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * The units of a level: enemies that patrol, and the boss that walks at the player once it has seen him
 */
public class UnitWorld {
	GameScreen game;
	public Unit[] units;
	public MoveTable[] moves;
	public TextBlock[] animationSets;
	// animation set of each unit type (0 enemy, 1 boss); its sheet is the next id
	public static final int[] typeIds = { ResourceIds.offset3, ResourceIds.offset4 };
	Point still = new Point();

	public UnitWorld(GameScreen game) {
		this.game = game;
	}

	// u8 count, then per unit: u8 type, s16 x, s16 floorY, s16 minX, s16 maxX, s16 health, bool flipped
	public void loadLevel(int id) {
		// A read error ends loading silently, leaving the later entries of units null.
		try {
			ResourceManager.open(id);
			units = new Unit[game.dataStream.readByte()];
			for (int i = 0; i < units.length; i++) {
				units[i] = new Unit();
				units[i].unitType = game.dataStream.readByte();
				units[i].collisionBox.x = game.dataStream.readShort();
				units[i].collisionBox.y = game.dataStream.readShort();
				units[i].minX = game.dataStream.readShort();
				units[i].maxX = game.dataStream.readShort();
				units[i].healthValue = game.dataStream.readShort();
				units[i].flipped = game.dataStream.readBoolean();
				// Units are stood here only while animation sets from an earlier setLevel are
				// still held.
				if (animationSets != null) {
					stand(i);
				}
			}
		} catch (Exception e) {
		}
	}

	public void setLevel(byte level) {
		animationSets = new TextBlock[typeIds.length];
		moves = new MoveTable[typeIds.length];
		for (int t = 0; t < typeIds.length; t++) {
			animationSets[t] = new TextBlock(game);
			// TextBlock.load ignores its second argument.
			animationSets[t].load(typeIds[t], 0);
			animationSets[t].loadImages(new int[] { typeIds[t] + 1 });
			moves[t] = new MoveTable(animationSets[t]);
		}
		for (int i = 0; i < units.length; i++) {
			stand(i);
		}
	}

	// sizes the unit to frame 0 of animation 0 and puts its feet on the floor y it was loaded with
	void stand(int i) {
		// still stays at 0, 0 and fills the slot where setFrame passes the move table's offset.
		game.setUnitFrame(0, 0, still, units[i].unitType, i);
		units[i].collisionBox.y -= units[i].collisionBox.height;
	}

	void setFrame(int i, int anim, int frame) {
		Unit u = units[i];
		// The offset is kept on game, so setUnitFrame reads it in the next call.
		game.frameOffset = moves[u.unitType].lookup(u.animationIndex, u.frameIndex, anim, frame, u.flipped);
		game.setUnitFrame(anim, frame, game.frameOffset, u.unitType, i);
	}

	public void update() {
		CommonState player = game.battleWorld.player;
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			if (u.healthValue <= 0) {
				continue;
			}
			// Boss sight range is half the screen width across and a quarter of its height down;
			// on a 360-pixel-wide screen that is 180 pixels. hasTarget then stays set until the
			// boss dies.
			if (u.unitType == 1 && !u.hasTarget
					&& Math.abs(player.bounds.x - u.collisionBox.x) < GameScreen.screenWidth >> 1
					&& Math.abs(player.bounds.y - u.collisionBox.y) < GameScreen.screenHeight >> 2) {
				u.hasTarget = true;
			}
			// Only animation 0 walks, so a unit playing its hurt animation stands still.
			if (u.animationIndex == 0) {
				if (u.hasTarget) {
					u.flipped = player.bounds.x < u.collisionBox.x;
				}
				int dx = u.flipped ? -2 : 2;
				// The step is refused at the bounds: with x 98, minX 97 and flipped, 96 is below
				// 97, so a patroller turns while a chasing boss waits there.
				if (u.collisionBox.x + dx < u.minX || u.collisionBox.x + dx > u.maxX) {
					if (!u.hasTarget) {
						u.flipped = !u.flipped;
					}
				} else {
					u.collisionBox.x += dx;
				}
			}
			// After the last frame the unit falls back to animation 0, so the hurt animation plays
			// once.
			if (u.frameIndex + 1 < animationSets[u.unitType].mapAnimations[u.animationIndex].frameCount) {
				setFrame(i, u.animationIndex, u.frameIndex + 1);
			} else {
				setFrame(i, 0, 0);
			}
			// While the timer runs, contact is ignored: 10 updates after the unit is hit, 20 after
			// it hits the player.
			if (u.hurtTimer > 0) {
				u.hurtTimer--;
			} else if (player.energy > 0 && GameScreen.overlaps(player.bounds, u.collisionBox)) {
				// Contact wounds the unit only during player animation 16; otherwise it costs the
				// player 10 energy.
				if (player.animationIndex == 16) {
					u.healthValue -= 10;
					u.hurtTimer = 10;
					if (u.healthValue <= 0) {
						u.hasTarget = false;
						// Skipping here keeps a killed unit from starting the hurt animation.
						continue;
					}
					setFrame(i, 1, 0);
				} else {
					player.energy -= 10;
					u.hurtTimer = 20;
				}
			}
		}
	}

	public void draw(Graphics g) {
		for (int i = 0; i < units.length; i++) {
			Unit u = units[i];
			// Only a result of 1 from isOnScreen draws the unit.
			if (u.healthValue > 0 && game.isOnScreen(u.collisionBox, GameScreen.cameraX, GameScreen.cameraY) == 1) {
				// Map coordinates are passed; draw subtracts the camera itself.
				animationSets[u.unitType].draw(g, u.flipped, u.animationIndex, u.frameIndex,
						u.collisionBox.x, u.collisionBox.y, animationSets[u.unitType].images);
			}
		}
	}

	public void releaseUnits() {
		units = null;
	}

	public void releaseFrames() {
		if (animationSets != null) {
			for (int t = 0; t < animationSets.length; t++) {
				animationSets[t].freeBuffers();
				animationSets[t].freeTiles();
			}
			animationSets = null;
		}
		moves = null;
	}
}
