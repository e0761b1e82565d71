package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Class for drawing animation on the map
 */
public class MapAnimator implements Marker {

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
     * @param button     controller that gets the sheet images of the tile sets (null for actor sets)
     */
    public void load(int resourceno, UiController button) {
        int i, j;
        short u, v, w, x, y, z;

        try {
        ResourceManager.open(resourceno);

        tileSetCount = game.dataStream.readByte();

        if (button != null) button.setLayout(game.stageResourceIds[game.levelIndex]);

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

            mapAnimations[i].id = u;
            mapAnimations[i].duration = x;
            mapAnimations[i].loopCount = v;

            SpriteSheet[] _frames = new SpriteSheet[u];

            mapAnimations[i].frames = _frames;

            for (j = 0; j < u; j++) {

                v = game.dataStream.readShort();
                x = game.dataStream.readShort();
                y = game.dataStream.readShort();
                z = game.dataStream.readShort();
                w = game.dataStream.readShort();

                mapAnimations[i].frames[j] = new SpriteSheet();

                mapAnimations[i].frames[j].srcY = x;
                mapAnimations[i].frames[j].width = y;
                mapAnimations[i].frames[j].height = z;
                mapAnimations[i].frames[j].flags = w;
                mapAnimations[i].frames[j].srcX = v;

                SpriteFrame[] set = new SpriteFrame[v];
                mapAnimations[i].frames[j].parts = set;

                for (int k = 0; k < v; k++) {
                    mapAnimations[i].frames[j].parts[k] = new SpriteFrame();
                    mapAnimations[i].frames[j].parts[k].originX = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].originY = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].duration = game.dataStream.readShort();
                    mapAnimations[i].frames[j].parts[k].flipped = game.dataStream.readBoolean();
                    mapAnimations[i].frames[j].parts[k].layer = game.dataStream.readByte();
                }
            }
        }
        } catch (Exception e) {
        }
    }

    public void unload() {
        int i, j, initStepSize = 0, k = 0;

        if (tileSources != null) {
            for (i = 0; i < tileSetCount; i++) {
                if (tileSources[i] != null) {
                    tileSources[i] = null;
                }
            }

            tileSources = null;
        }

        if (mapAnimations != null) {
            initStepSize = mapAnimations.length;

            for (j = 0; j < initStepSize; j++) {
                k = mapAnimations[j].id;

                for (i = 0; i < k; i++) {
                    if (mapAnimations[j].frames[i].parts != null) {
                        mapAnimations[j].frames[i].parts = null;
                    }
                }

                mapAnimations[j].id = 0;

                if (mapAnimations[j].frames != null) {
                    mapAnimations[j].frames = null;
                }
            }

            mapAnimations = null;
        }
    }

    public void draw(Graphics offScreenGraphics, boolean flip, int frameIndexTemp, int k, int objectDrawPosX, int objectDrawPosY, ImageHolder[] set) {
        int j;

        if (mapAnimations == null) {
            return;
        }

        if (frameIndexTemp < 0 || k >= mapAnimations[frameIndexTemp].id) {
            return;
        }

        int totalFramesPerSamp = mapAnimations[frameIndexTemp].frames[k].srcX;

        int drawMinY;
        int drawMinX;

        for (int i = 0; i < totalFramesPerSamp; i++) {
            drawMinY = objectDrawPosY + mapAnimations[frameIndexTemp].frames[k].width;
            drawMinX = objectDrawPosX + mapAnimations[frameIndexTemp].frames[k].srcY;

            // Skip the whole object when it lies outside the camera view
            if (drawMinX > game.cameraX &&
                objectDrawPosX < game.cameraX + game.screenWidth &&
                drawMinY > game.cameraY &&
                objectDrawPosY < game.cameraY + game.screenHeight) {

                int drawX = mapAnimations[frameIndexTemp].frames[k].parts[i].originX;
                int drawY = mapAnimations[frameIndexTemp].frames[k].parts[i].originY;

                j = mapAnimations[frameIndexTemp].frames[k].parts[i].duration;

                int layerNe = mapAnimations[frameIndexTemp].frames[k].parts[i].layer;

                short drawHeight = tileSources[layerNe][j].height;
                short drawWidth = tileSources[layerNe][j].width;
                short tileSrcX = tileSources[layerNe][j].x;
                short tileSrcY = tileSources[layerNe][j].y;

                drawY += objectDrawPosY;

                boolean mirror = flip;

                if (flip) {
                    drawX = mapAnimations[frameIndexTemp].frames[k].srcY - drawX - drawWidth;
                }

                drawX += objectDrawPosX;

                if (mapAnimations[frameIndexTemp].frames[k].parts[i].flipped) {
                    mirror = !mirror;
                }

                drawMinX = drawX + drawWidth;
                drawMinY = drawY + drawHeight;

                if (drawMinX <= game.cameraX ||
                    drawX >= game.cameraX + game.screenWidth ||
                    drawMinY <= game.cameraY ||
                    drawY >= game.cameraY + game.screenHeight) {
                    continue;
                }

                if (!mirror) {
                    game.spriteRenderer.drawImageRegion(offScreenGraphics, set[layerNe],
                            drawX - game.cameraX, drawY - game.cameraY,
                            tileSrcX, tileSrcY, drawWidth, drawHeight, 0, 1);
                } else {
                    game.spriteRenderer.drawImageRegion(offScreenGraphics, set[layerNe],
                            drawX - game.cameraX, drawY - game.cameraY,
                            tileSrcX, tileSrcY, drawWidth, drawHeight, 2, 1);
                }
            }
        }
    }
}
