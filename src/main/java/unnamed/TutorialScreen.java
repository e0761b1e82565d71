/*
 * Shows a text page for the current level, sometimes preceded by a tutorial page, and leaves to
 * the next game state when the reader is done. startLevel loads the strings for the current
 * language, builds the shared scrolling text engine and its styles, and sets the level's text area
 * and image. render clears the screen, draws the level's image or animation, advances the
 * animation frame and paints the text, and onKeyPressed scrolls or moves on. startLevel must run
 * before render or onKeyPressed, because they use the engine and lines it creates; release
 * destroys the engine and frees the images.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class TutorialScreen extends BaseScreen {
    GameScreen game;
    /**
     * The engine and both style objects are static, so all instances share one set.
     */
    public static ScrollText engine;
    public static StateSnapshot textStyle;
    public static GameState textPaint;
    Rect rect;
    public static boolean inTutorial;
    ImageHolder messageImage;
    TextBlock storyAnimation;
    int animX, animY, animWidth, animHeight, frameCount;
    byte animMode;
    byte lineIndex = 0;
    ImageHolder hintImage;
    String[] lines;
    int animFrame = 0;
    /**
     * MODE_NONE stops the animation on its last frame and MODE_LOOP restarts it, as render shows.
     */
    public static byte MODE_NONE = 0;
    public static byte MODE_LOOP = 1;

    public TutorialScreen(GameScreen game) {
        this.game = game;
    }

    public void loadStrings(int language) {
        // Each supported language index maps to its own string table, and lines is sized from that
        // table's count before loading; an unknown index leaves lines as it was.
        switch (language) {
            case 0:
                lines = new String[game.countStrings(16391)];
                game.loadStrings(16391, lines);
                break;
            case 1:
                lines = new String[game.countStrings(36864)];
                game.loadStrings(36864, lines);
                break;
            case 2:
                lines = new String[game.countStrings(38913)];
                game.loadStrings(38913, lines);
                break;
            case 3:
                lines = new String[game.countStrings(35840)];
                game.loadStrings(35840, lines);
                break;
            case 4:
                lines = new String[game.countStrings(38912)];
                game.loadStrings(38912, lines);
                break;
            case 5:
                lines = new String[game.countStrings(37888)];
                game.loadStrings(37888, lines);
                break;
            default:
                break;
        }
    }

    public void startLevel() {
        loadStrings(GameScreen.languageIndex);
        animFrame = 0;
        // The engine is first created over the whole screen; each level case then moves the text
        // area and applies the clip again.
        rect = new Rect();
        rect.x = 0;
        rect.y = 0;
        rect.width = GameScreen.screenWidth;
        rect.height = GameScreen.screenHeight;
        engine = new ScrollText(rect);
        textStyle = new StateSnapshot(TutorialScreen.engine);
        textPaint = new GameState(engine.host);
        GameScreen.setClipRect(engine.host, rect);
        switch (GameScreen.levelIndex) {
            case 0:
                // The story animation is loaded only on the tutorial pass; the later level-0 pass
                // reuses it for its sizes and, in render, for drawing.
                if (inTutorial) {
                    storyAnimation = new TextBlock(game);
                    storyAnimation.load(16384, 0);
                    storyAnimation.loadImages(LevelTables.storySheetIds[0]);
                }
                animWidth = storyAnimation.widthOf(0);
                animHeight = storyAnimation.heightOf(0);
                // Centred horizontally: a 240-wide screen and a 100-wide animation give x 70.
                animX = (GameScreen.screenWidth - animWidth) >> 1;
                animY = 20;
                frameCount = storyAnimation.mapAnimations[0].frameCount;
                rect.x = 5;
                rect.y = animY + animHeight + GameScreen.lineHeight1;
                rect.width = GameScreen.screenWidth - 10;
                rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                lineIndex = 2;
                if (hintImage == null) {
                    hintImage = new ImageHolder();
                    hintImage.load(2054, null);
                }
                if (inTutorial) {
                    if (GameScreen.titleBarImage == null) {
                        GameScreen.titleBarImage = new ImageHolder();
                        GameScreen.titleBarImage.load(2052, null);
                    }
                    if (hintImage == null) {
                        hintImage = new ImageHolder();
                        hintImage.load(2054, null);
                    }
                    rect.x = 5;
                    rect.y = GameScreen.lineHeight0 + GameScreen.lineHeight1;
                    rect.width = GameScreen.screenWidth - 10;
                    rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                    lineIndex = 1;
                }
                rect = GameScreen.createRect(rect.x, rect.y, rect.width, rect.height, 1);
                GameScreen.setClipRect(engine.host, rect);
                GameScreen.setTextFont(engine.host, 1);
                showText(lines[lineIndex].getBytes(), false, 160);
                animMode = MODE_NONE;
                break;
            case 3:
                rect.x = 5;
                // animY and animHeight keep whatever case 0 last set on this instance, or zero, in
                // which case the text starts lineHeight1 from the top.
                rect.y = animY + animHeight + GameScreen.lineHeight1;
                if (messageImage == null) {
                    messageImage = new ImageHolder();
                    messageImage.load(16386, null);
                }
                rect.width = GameScreen.screenWidth - 10;
                rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                lineIndex = 3;
                rect = GameScreen.createRect(rect.x, rect.y, rect.width, rect.height, 1);
                GameScreen.setClipRect(engine.host, rect);
                GameScreen.setTextFont(engine.host, 1);
                showText(lines[lineIndex].getBytes(), false, 160);
                animMode = MODE_LOOP;
                break;
            case 6:
                rect.x = 5;
                rect.y = animY + animHeight + GameScreen.lineHeight1;
                if (messageImage == null) {
                    messageImage = new ImageHolder();
                    messageImage.load(16387, null);
                }
                rect.width = GameScreen.screenWidth - 10;
                rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                lineIndex = 4;
                rect = GameScreen.createRect(rect.x, rect.y, rect.width, rect.height, 1);
                GameScreen.setClipRect(engine.host, rect);
                GameScreen.setTextFont(engine.host, 1);
                showText(lines[lineIndex].getBytes(), false, 160);
                animMode = MODE_NONE;
                break;
            case 8:
                rect.x = 5;
                rect.y = animY + animHeight + GameScreen.lineHeight1;
                if (messageImage == null) {
                    messageImage = new ImageHolder();
                    messageImage.load(16388, null);
                }
                rect.width = GameScreen.screenWidth - 10;
                rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                lineIndex = 5;
                rect = GameScreen.createRect(rect.x, rect.y, rect.width, rect.height, 1);
                GameScreen.setClipRect(engine.host, rect);
                GameScreen.setTextFont(engine.host, 1);
                showText(lines[lineIndex].getBytes(), false, 160);
                animMode = MODE_LOOP;
                break;
            case 9:
                rect.x = 5;
                // Level 9 places the text at a fixed y of 130 instead.
                rect.y = 130;
                if (messageImage == null) {
                    messageImage = new ImageHolder();
                    messageImage.load(16389, null);
                }
                rect.width = GameScreen.screenWidth - 10;
                rect.height = GameScreen.screenHeight - rect.y - GameScreen.lineHeight1;
                lineIndex = 6;
                rect = GameScreen.createRect(rect.x, rect.y, rect.width, rect.height, 1);
                GameScreen.setClipRect(engine.host, rect);
                GameScreen.setTextFont(engine.host, 1);
                showText(lines[lineIndex].getBytes(), false, 160);
                animMode = MODE_LOOP;
                break;
            default:
                break;
        }
        ResourceManager.refresh();
    }

    /**
     * Frees the images, strings and engine; the story animation object is kept, but its buffers
     * and tiles are freed.
     */
    public void release() {
        if (hintImage != null) {
            hintImage.destroy();
            hintImage = null;
        }
        if (messageImage != null) {
            messageImage.destroy();
            messageImage = null;
        }
        lines = null;
        rect = null;
        if (engine != null) {
            engine.destroy();
            engine = null;
        }
        if (storyAnimation != null) {
            storyAnimation.freeBuffers();
            storyAnimation.freeTiles();
        }
    }

    public void render(Graphics gfx) {
        // Clearing to opaque black each frame gives the image and text a blank background.
        GameScreen.spriteRenderer.fillArea(gfx, 0xff000000);
        switch (GameScreen.levelIndex) {
            case 0:
                if (!inTutorial) {
                    storyAnimation.drawScrolled(gfx, false, 0, animFrame, animX, animY, 1);
                }
                break;
            case 3:
            case 6:
            case 8:
            case 9:
                if (!inTutorial) {
                    GameScreen.spriteRenderer.drawImageRegion(gfx, messageImage, 0, 20, 0,
                            0, messageImage.getWidth(),
                            messageImage.getHeight(), 0, 1);
                }
                break;
            default:
                break;
        }
        // In loop mode the frame wraps after the last one: to 0 on most levels, to frameCount - 3
        // on level 8 and to frameCount - 5 on level 9, so with 10 frames level 9 cycles frames 5
        // to 9. Other modes stop on the last frame.
        if (animMode == MODE_LOOP) {
            if (animFrame < frameCount - 1) {
                animFrame++;
            } else {
                if (GameScreen.levelIndex == 8) {
                    animFrame = frameCount - 3;
                } else if (GameScreen.levelIndex == 9) {
                    animFrame = frameCount - 5;
                } else {
                    animFrame = 0;
                }
            }
        } else {
            if (animFrame < frameCount - 1) {
                animFrame++;
            }
        }
        if (inTutorial) {
            GameScreen.setTextFont(GameScreen.textRenderer, 0);
            GameScreen.spriteRenderer.drawImageRegion(gfx, GameScreen.titleBarImage,
                    (GameScreen.screenWidth - GameScreen.titleBarImage.width) >> 1, 0,
                    0, 0, GameScreen.titleBarImage.width, GameScreen.titleBarImage.height,
                    0, 1);
            GameScreen.textRenderer.drawText(gfx, 0, (GameScreen.titleBarImage.height - GameScreen.lineHeight0) >> 1,
                    lines[0].getBytes(), 0, 32);
            GameScreen.setTextFont(GameScreen.textRenderer, 1);
        }
        engine.paint(gfx);
        GameScreen.drawMenuLabels(5, -1, gfx);
        // The second set of menu labels is drawn only while the text can still scroll in direction
        // 2.
        if (engine.canScroll(2)) {
            GameScreen.drawMenuLabels(-1, 4, gfx);
        }
    }

    void showText(byte[] text, boolean withArrows, int align) {
        // The host style is copied into textPaint, changed to font 1 with white text on black, and
        // then set back on the host.
        engine.host.copyStyleTo(textPaint);
        textPaint.fontIndex = 1;
        textPaint.color = 0xffffffff;
        textPaint.backColor = 0xff000000;
        engine.host.setStyle(textPaint);
        engine.copyStyleTo(textStyle);
        textStyle.alignFlags = align;
        // With arrows, four arrow key codes and layout 6 are set; without them, the arrow layout
        // is set to all ones. In both cases the bars are turned off and the vertical scroll step
        // equals the text area height.
        if (withArrows) {
            textStyle.leftArrow = -77;
            textStyle.rightArrow = -76;
            textStyle.upArrow = -79;
            textStyle.downArrow = -78;
            textStyle.horizontalBar = false;
            textStyle.verticalBar = false;
            textStyle.arrowLayout = 6;
            textStyle.arrowColor = 0;
            textStyle.arrowOffColor = 0;
            textStyle.scrollStepY = rect.height;
        } else {
            textStyle.arrowLayout = 0xffffffff;
            textStyle.arrowColor = 0;
            textStyle.arrowOffColor = 0;
        }
        textStyle.horizontalBar = false;
        textStyle.verticalBar = false;
        textStyle.scrollStepY = rect.height;
        engine.setStyle(textStyle);
        engine.load(text, null);
        // The check runs after load, on the loaded text: text that cannot scroll in direction 2
        // gets alignment 162 in place of the given one, and the style is applied again.
        if (!engine.canScroll(2)) {
            textStyle.alignFlags = 162;
        }
        textStyle.scrollStepY = rect.height;
        engine.setStyle(textStyle);
    }

    public void onKeyPressed(int key) {
        // Keys 21 and 27 scroll one step while more text remains; at the end they leave the
        // tutorial page or the level page.
        switch (key) {
            case 21:
            case 27:
                if (engine.canScroll(2)) {
                    engine.scrollStep(2);
                } else if (inTutorial) {
                    inTutorial = false;
                    engine.scrollStep(0);
                    if (hintImage != null) {
                        hintImage.destroy();
                        hintImage = null;
                        ResourceManager.refresh();
                    }
                    startLevel();
                } else {
                    // Level 9 ends by clearing the menu flag and notifying the listener with event
                    // 2. Other levels reset the load counters, start a transition, load the splash
                    // image when enabled and set the game state to 0.
                    if (GameScreen.levelIndex == 9) {
                        release();
                        PlayerState.menuOpen = false;
                        notifyListener(2, true);
                    } else {
                        GameScreen.loadMode = 0;
                        GameScreen.loadStep = 0;
                        game.inTransition = true;
                        release();
                        if (GameScreen.showSplash) {
                            game.transitionImage = new ImageHolder();
                            game.transitionImage.load(5121, null);
                        }
                        GameScreen.state = 0;
                    }
                }
                break;
            case 29:
                // Key 29 acts only while text can still scroll, and then it jumps straight to the
                // same exits as above without scrolling.
                if (engine.canScroll(2)) {
                    if (inTutorial) {
                        inTutorial = false;
                        engine.scrollStep(0);
                        if (hintImage != null) {
                            hintImage.destroy();
                            hintImage = null;
                            ResourceManager.refresh();
                        }
                        startLevel();
                    } else {
                        if (GameScreen.levelIndex == 9) {
                            release();
                            PlayerState.menuOpen = false;
                            notifyListener(2, true);
                        } else {
                            GameScreen.loadMode = 0;
                            GameScreen.loadStep = 0;
                            game.inTransition = true;
                            release();
                            if (GameScreen.showSplash) {
                                game.transitionImage = new ImageHolder();
                                game.transitionImage.load(5121, null);
                            }
                            GameScreen.state = 0;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
