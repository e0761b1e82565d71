/*
 * Reads a map's tile-set source rectangles and its frame-based animations from game.dataStream
 * into two arrays, then draws one frame of one animation by copying tile regions from sheet images
 * onto an off-screen buffer. load has to run before draw: draw returns early only when
 * mapAnimations is null, and otherwise it indexes tileSources. unload drops both arrays, and after
 * that draw does nothing. Each frame lists parts, and each part names a tile set and a rectangle
 * index inside it, so draw joins the two arrays to find its source pixels. Culling uses the game's
 * camera position and screen size.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Class for drawing animation on the map
 */
public class MapAnimator implements Marker {

    /**
     * Shared game object. load reads through its dataStream, and draw uses its camera position,
     * screen size and sprite renderer.
     */
    GameScreen game;

    /**
     * Number of animation for the map
     */
    short mapAnimationCount;

    /**
     * Map's animation info array
     */
    Sequence[] mapAnimations;

    /**
     * Map's stamp rectangle array
     */
    TileRect[][] tileSources;

    /**
     * Number of tile set used to construct map
     */
    byte tileSetCount;

    /**
     * Constructor
     *
     * @param gameScreen Reference to the game's main wrapper object
     */
    public MapAnimator(GameScreen gameScreen) {
        game = gameScreen;
    }

    /**
     * Reads all animations for the current map
     *
     * @param resourceno resource holding the map animation data
     * @param controller controller that gets the sheet images of the tile sets (null for actor sets)
     */
    public void load(int resourceno, UiController controller) {
        int i, j;
        // Some temporaries hold more than one field in turn: w holds a rectangle count and later
        // an anchor y, and v holds a loop count and later a part count.
        short u, v, w, x, y, z;

        try {
        // Fields are read strictly in this order. First a byte with the tile-set count. For each
        // set, a short rectangle count, then x, y, width and height shorts for each rectangle.
        // Next a short animation count. For each animation, its frame count, duration and loop
        // count. For each frame, its part count, width, height, anchor x and anchor y. For each
        // part, origin x, origin y and tile index, then a boolean and a tile-set byte. For
        // example, one set of two rectangles takes 1 + 2 + 8×2 = 19 bytes.
        ResourceManager.open(resourceno);

        tileSetCount = game.dataStream.readByte();

        if (controller != null) controller.loadImages(game.stageResourceIds[game.levelIndex]);

        tileSources = new TileRect[tileSetCount][];

        for (i = 0; i < tileSetCount; i++) {
            w = game.dataStream.readShort();

            tileSources[i] = new TileRect[w];

            for (j = 0; j < w; j++) {
                System.out.println("j === > " + j);
                tileSources[i][j] = new TileRect();

                tileSources[i][j].x = game.dataStream.readShort();
                tileSources[i][j].y = game.dataStream.readShort();
                tileSources[i][j].width = game.dataStream.readShort();
                tileSources[i][j].height = game.dataStream.readShort();
            }
        }

        mapAnimationCount = game.dataStream.readShort();

        System.out.println("noOfMapAnimations = " + mapAnimationCount);

        mapAnimations = new Sequence[mapAnimationCount];

        for (i = 0; i < mapAnimationCount; i++) {
            u = game.dataStream.readShort();
            x = game.dataStream.readShort();
            v = game.dataStream.readShort();

            mapAnimations[i] = new Sequence();

            mapAnimations[i].frameCount = u;
            mapAnimations[i].duration = x;
            mapAnimations[i].loopCount = v;

            mapAnimations[i].frames = new SpriteSheet[u];

            for (j = 0; j < u; j++) {

                // Here the part count is read first, ahead of width, height and anchors, and it
                // goes into v, overwriting the loop count that was already stored.
                v = game.dataStream.readShort();
                x = game.dataStream.readShort();
                y = game.dataStream.readShort();
                z = game.dataStream.readShort();
                w = game.dataStream.readShort();

                mapAnimations[i].frames[j] = new SpriteSheet();

                mapAnimations[i].frames[j].frameWidth = x;
                mapAnimations[i].frames[j].frameHeight = y;
                mapAnimations[i].frames[j].anchorX = z;
                mapAnimations[i].frames[j].anchorY = w;
                mapAnimations[i].frames[j].partCount = v;

                mapAnimations[i].frames[j].parts = new SpriteFrame[v];

                for (int k = 0; k < v; k++) {
                    mapAnimations[i].frames[j].parts[k] = new SpriteFrame();
                    mapAnimations[i].frames[j].parts[k].originX = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].originY = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].tileIndex = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].flipped = game.dataStream.readBoolean();
                    mapAnimations[i].frames[j].parts[k].tileSet = game.dataStream.readByte();
                }
            }
        }
        } catch (Exception e) {
        }
    }

    public void unload() {
        int i, j, animCount = 0, frameCount = 0;

        // Each inner array is dropped before the outer one. tileSetCount bounds this loop, so it
        // must still equal the length that load allocated.
        if (tileSources != null) {
            for (i = 0; i < tileSetCount; i++) {
                if (tileSources[i] != null) {
                    tileSources[i] = null;
                }
            }

            tileSources = null;
        }

        if (mapAnimations != null) {
            animCount = mapAnimations.length;

            // For each animation, the part arrays of its frames are dropped first, then frameCount
            // is zeroed and the frame array is released.
            for (j = 0; j < animCount; j++) {
                frameCount = mapAnimations[j].frameCount;

                for (i = 0; i < frameCount; i++) {
                    if (mapAnimations[j].frames[i].parts != null) {
                        mapAnimations[j].frames[i].parts = null;
                    }
                }

                mapAnimations[j].frameCount = 0;

                if (mapAnimations[j].frames != null) {
                    mapAnimations[j].frames = null;
                }
            }

            mapAnimations = null;
        }
    }

    /**
     * flip mirrors the whole frame horizontally. objectDrawPosX/Y give the frame's top-left corner
     * in map coordinates, and subtracting the camera position turns them into screen coordinates.
     * images is indexed by a part's tile set, in parallel with tileSources.
     */
    public void draw(Graphics offScreenGraphics, boolean flip, int anim, int frame, int objectDrawPosX, int objectDrawPosY, ImageHolder[] images) {
        int tile;

        if (mapAnimations == null) {
            return;
        }

        // Returns for a negative anim, or for a frame at or past that animation's frame count.
        // Other index values are used as given.
        if (anim < 0 || frame >= mapAnimations[anim].frameCount) {
            return;
        }

        int partCount = mapAnimations[anim].frames[frame].partCount;

        int bottom;
        int right;

        // The first test uses the whole frame's box. For example, with cameraX 100 and screen
        // width 240, a frame running from x 50 to 90 is skipped part by part.
        for (int i = 0; i < partCount; i++) {
            bottom = objectDrawPosY + mapAnimations[anim].frames[frame].frameHeight;
            right = objectDrawPosX + mapAnimations[anim].frames[frame].frameWidth;

            // Skip the whole object when it lies outside the camera view
            if (right > game.cameraX &&
                objectDrawPosX < game.cameraX + game.screenWidth &&
                bottom > game.cameraY &&
                objectDrawPosY < game.cameraY + game.screenHeight) {

                int drawX = mapAnimations[anim].frames[frame].parts[i].originX;
                int drawY = mapAnimations[anim].frames[frame].parts[i].originY;

                tile = mapAnimations[anim].frames[frame].parts[i].tileIndex;

                int tileSet = mapAnimations[anim].frames[frame].parts[i].tileSet;

                short drawHeight = tileSources[tileSet][tile].height;
                short drawWidth = tileSources[tileSet][tile].width;
                short tileSrcX = tileSources[tileSet][tile].x;
                short tileSrcY = tileSources[tileSet][tile].y;

                drawY += objectDrawPosY;

                boolean mirror = flip;

                // This reflects the part's x within the frame width. With frameWidth 40, originX 5
                // and part width 10, the part moves to 40 - 5 - 10 = 25, so it now sits 5 pixels
                // from the right edge instead of 5 from the left.
                if (flip) {
                    drawX = mapAnimations[anim].frames[frame].frameWidth - drawX - drawWidth;
                }

                drawX += objectDrawPosX;

                // The part's own flipped flag toggles the mirror, so a flipped part inside a
                // flipped frame is drawn unmirrored.
                if (mapAnimations[anim].frames[frame].parts[i].flipped) {
                    mirror = !mirror;
                }

                right = drawX + drawWidth;
                bottom = drawY + drawHeight;

                // The second test checks each part after flipping, so parts of a visible frame
                // that still fall outside the view are skipped one by one.
                if (right <= game.cameraX ||
                    drawX >= game.cameraX + game.screenWidth ||
                    bottom <= game.cameraY ||
                    drawY >= game.cameraY + game.screenHeight) {
                    continue;
                }

                // The two calls differ only in the transform argument: 0 when unmirrored, 2 when
                // mirrored.
                if (!mirror) {
                    game.spriteRenderer.drawImageRegion(offScreenGraphics, images[tileSet],
                            drawX - game.cameraX, drawY - game.cameraY,
                            tileSrcX, tileSrcY, drawWidth, drawHeight, 0, 1);
                } else {
                    game.spriteRenderer.drawImageRegion(offScreenGraphics, images[tileSet],
                            drawX - game.cameraX, drawY - game.cameraY,
                            tileSrcX, tileSrcY, drawWidth, drawHeight, 2, 1);
                }
            }
        }
    }
}
