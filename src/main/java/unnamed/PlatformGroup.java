/*
 * Moves a level's platforms back and forth, tests the player against each one, snaps the player
 * onto a platform it meets and carries the player along. init loads the platform image and then
 * builds the layout for the current level. Each frame, movePlatforms shifts the platforms and any
 * player in contact, checkCollisions snaps the player and sets each platform's contact flag, and
 * draw paints the platforms relative to the camera. The player and frame offsets are read and
 * written through the shared game screen.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class PlatformGroup {
    Platform[] platforms;
    int count = 0;
    GameScreen game;
    boolean hasContact;
    ImageHolder platformImage;
    /**
     * Static, so the index of the last platform found in contact is shared by all groups and is
     * kept when no platform is in contact.
     */
    static int lastContactIndex;
    int platformWidth = 64;
    int platformHeight = 32;

    public PlatformGroup(GameScreen game) {
        this.game = game;
    }

    public void setupLayout() {
        // Levels not listed leave count and platforms as they were; for a fresh group that means
        // zero platforms and a null array, so reset, movePlatforms and draw loop zero times.
        switch (GameScreen.levelIndex) {
            case 1:
            case 3:
            case 8:
                count = 2;
                platforms = new Platform[count];
                for (int i = 0; i < count; i++) {
                    platforms[i] = new Platform();
                    platforms[i].reset();
                }
                platforms[0].setup(671, 688, 671, 512, platformWidth, platformHeight, (byte) 3, (byte) 3, (byte) 30);
                platforms[1].setup(671, 160, 671, 368, platformWidth, platformHeight, (byte) 3, (byte) 2, (byte) 30);
                hasContact = false;
                break;
            case 4:
            case 6:
                count = 2;
                platforms = new Platform[count];
                for (int i = 0; i < count; i++) {
                    platforms[i] = new Platform();
                    platforms[i].reset();
                }
                platforms[0].setup(448, 832, 448, 752, platformWidth, platformHeight, (byte) 2, (byte) 3, (byte) 15);
                platforms[1].setup(352, 672, 352, 752, platformWidth, platformHeight, (byte) 3, (byte) 2, (byte) 15);
                hasContact = false;
                break;
            case 5:
            case 7:
            case 9:
                count = 3;
                platforms = new Platform[count];
                for (int i = 0; i < count; i++) {
                    platforms[i] = new Platform();
                    platforms[i].reset();
                }
                platforms[0].setup(512, 653, 512, 382, platformWidth, platformHeight, (byte) 2, (byte) 3, (byte) 40);
                platforms[1].setup(752, 862, 752, 689, platformWidth, platformHeight, (byte) 2, (byte) 3, (byte) 25);
                platforms[2].setup(752, 461, 752, 296, platformWidth, platformHeight, (byte) 2, (byte) 3, (byte) 25);
                hasContact = false;
                break;
            default:
                break;
        }
    }

    public void init() {
        // The image is loaded before the layout; release checks each one for null, so it can also
        // run after a partial init.
        platformImage = new ImageHolder();
        platformImage.load(6151, null);
        setupLayout();
    }

    public void reset() {
        for (int i = 0; i < count; i++) {
            platforms[i].reset();
        }
        hasContact = false;
    }

    public void release() {
        if (platformImage != null) {
            platformImage.destroy();
            platformImage = null;
        }
        // With no layout built there is no array to walk, so it returns after freeing the image.
        if (platforms == null) return;
        for (int i = 0; i < count; i++) {
            platforms[i].release();
            platforms[i] = null;
        }
        platforms = null;
    }

    public void movePlatforms() {
        // Each platform steps through its phase: 0 moves by +speed in x, 1 by -speed in x, 3 by
        // +speed in y and 2 by -speed in y. It flips between 0 and 1, or between 2 and 3, when the
        // next step would pass a limit. A platform in contact shifts the player's bounds by the
        // same amount, so the player rides along. Any other phase leaves the platform still.
        for (int i = count - 1; i >= 0; i--) {
            Platform p = platforms[i];
            if (p.phase == 0) {
                // With axis 0 the forward limit is maxX and the backward one minX; any other axis
                // uses minX forward and maxX backward. Example: x 660, speed 3, limit 671 moves to
                // 663, 666 and 669, then 672 would pass 671, so the phase flips and x stays 669
                // that frame.
                if (p.axis == 0) {
                    if (p.pos.x + p.speed <= p.maxX) {
                        p.pos.x += p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.x += p.speed;
                        }
                    } else {
                        p.phase = 1;
                    }
                } else {
                    if (p.pos.x + p.speed <= p.minX) {
                        p.pos.x += p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.x += p.speed;
                        }
                    } else {
                        p.phase = 1;
                    }
                }
            } else if (p.phase == 1) {
                if (p.axis == 0) {
                    if (p.pos.x - p.speed >= p.minX) {
                        p.pos.x -= p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.x -= p.speed;
                        }
                    } else {
                        p.phase = 0;
                    }
                } else {
                    if (p.pos.x - p.speed >= p.maxX) {
                        p.pos.x -= p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.x -= p.speed;
                        }
                    } else {
                        p.phase = 0;
                    }
                }
            } else if (p.phase == 3) {
                // Vertical moves follow the same pattern: axis 2 uses maxY as the phase-3 limit
                // and minY as the phase-2 limit, and any other axis swaps them.
                if (p.axis == 2) {
                    if (p.pos.y + p.speed <= p.maxY) {
                        p.pos.y += p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.y += p.speed;
                        }
                    } else {
                        p.phase = 2;
                    }
                } else {
                    if (p.pos.y + p.speed <= p.minY) {
                        p.pos.y += p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.y += p.speed;
                        }
                    } else {
                        p.phase = 2;
                    }
                }
            } else if (p.phase == 2) {
                if (p.axis == 2) {
                    if (p.pos.y - p.speed >= p.minY) {
                        p.pos.y -= p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.y -= p.speed;
                        }
                    } else {
                        p.phase = 3;
                    }
                } else {
                    if (p.pos.y - p.speed >= p.maxY) {
                        p.pos.y -= p.speed;
                        if (p.hasContact) {
                            game.battleWorld.player.bounds.y -= p.speed;
                        }
                    } else {
                        p.phase = 3;
                    }
                }
            }
            platforms[i] = p;
        }
    }

    public void checkCollisions() {
        // The player's world rectangle is its origin plus the bounds offset, with the size of the
        // bounds.
        Rect playerRect = new Rect();
        if (game.battleWorld.player.facing == 1) {
            playerRect.x = game.battleWorld.player.origin.x + game.battleWorld.player.bounds.x;
        } else {
            playerRect.x = game.battleWorld.player.origin.x + game.battleWorld.player.bounds.x;
        }
        playerRect.y = game.battleWorld.player.origin.y + game.battleWorld.player.bounds.y;
        playerRect.width = game.battleWorld.player.bounds.width;
        playerRect.height = game.battleWorld.player.bounds.height;
        // During animation 8 the test rectangle shrinks to a 2-pixel strip at the frame's anchor.
        // For facing 0 it is measured from origin x, and otherwise it is mirrored from origin's
        // right edge: origin x 100, width 40 and anchor x 12 give 112 facing 0 and 128 otherwise.
        if (game.battleWorld.player.animationIndex == 8) {
            game.frameOffset = game.battleWorld.moveTable.anchorOf(8, game.battleWorld.player.frameIndex);
            if (game.battleWorld.player.facing == 0) {
                playerRect.x = game.battleWorld.player.origin.x + game.frameOffset.x;
                playerRect.width = 2;
            } else {
                playerRect.x = game.battleWorld.player.origin.x + game.battleWorld.player.origin.width - game.frameOffset.x;
                playerRect.width = 2;
            }
            playerRect.height = game.battleWorld.player.bounds.height;
            playerRect.y = game.battleWorld.player.origin.y + game.battleWorld.player.bounds.y;
        }
        for (int i = count - 1; i >= 0; i--) {
            Platform p = platforms[i];
            // The probe keeps the platform's x but is shifted down by one tile height.
            p.probe.x = p.pos.x;
            p.probe.y = p.pos.y + TileMap.tileHeight;
            int collision = game.intersectFlags(playerRect, p.probe);
            // When flag 2 is set and the player is in animation 1, 3, 5 or 7, the player is placed
            // so its bottom meets the probe's y: probe y 544 and height 40 give origin y 504. The
            // bounds y offset is then reset to 0. Animation 1 keeps its frame; the others pass the
            // move table's lookup result to setPlayerFrame.
            if ((collision & 2) == 2) {
                if (game.battleWorld.player.animationIndex == 3 ||
                        game.battleWorld.player.animationIndex == 5 ||
                        game.battleWorld.player.animationIndex == 7 ||
                        game.battleWorld.player.animationIndex == 1) {
                    game.battleWorld.player.origin.y = p.probe.y - game.battleWorld.player.bounds.height;
                    game.battleWorld.player.bounds.y = 0;
                    if (game.battleWorld.player.animationIndex != 1) {
                        game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex,
                                game.battleWorld.player.frameIndex, 0, 0,
                                game.battleWorld.player.flipped);
                        game.setPlayerFrame(0, 0, game.frameOffset);
                    }
                }
                p.hasContact = true;
            }
            // Flag 16 without flag 2 snaps the player the same way, but only for animations 3, 5
            // and 7, and only those set contact.
            if ((collision & 16) == 16) {
                if ((collision & 2) != 2) {
                    if (game.battleWorld.player.animationIndex == 3 ||
                            game.battleWorld.player.animationIndex == 5 ||
                            game.battleWorld.player.animationIndex == 7) {
                        game.battleWorld.player.origin.y = p.probe.y - game.battleWorld.player.bounds.height;
                        game.battleWorld.player.bounds.y = 0;
                        game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex,
                                game.battleWorld.player.frameIndex, 0, 0,
                                game.battleWorld.player.flipped);
                        game.setPlayerFrame(0, 0, game.frameOffset);
                        p.hasContact = true;
                    }
                }
            }
            // Contact is cleared only when neither flag is set, so flag 16 with any other
            // animation keeps the platform's previous contact state.
            if ((collision & 2) != 2 && (collision & 16) != 16) {
                p.hasContact = false;
            }
            platforms[i] = p;
        }
        hasContact = hasContactNow();
    }

    public boolean hasContactNow() {
        boolean result = false;
        // Scans from the highest index down and stops at the first platform in contact, so when
        // several are in contact the highest index is recorded.
        for (int i = count - 1; i >= 0; i--) {
            if (platforms[i].hasContact) {
                result = true;
                lastContactIndex = i;
                break;
            }
        }
        return result;
    }

    public void draw(Graphics gfx) {
        // World positions become screen positions by subtracting the camera offset; each platform
        // draws the image from its top-left at the platform's own width and height.
        for (int i = count - 1; i >= 0; i--) {
            GameScreen.spriteRenderer.drawImageRegion(gfx, platformImage,
                    platforms[i].pos.x - GameScreen.cameraX,
                    platforms[i].pos.y - GameScreen.cameraY, 0, 0,
                    platforms[i].pos.width, platforms[i].pos.height, 0, 1);
        }
    }
}
