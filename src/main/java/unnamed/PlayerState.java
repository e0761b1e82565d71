/*
 * Runs the level screen. While game.inTransition is set, onPaint draws the loading screen and
 * calls one step of startStage, resumeStage or startTutorial according to loadMode, raising
 * loadStep each frame until progress reaches 100. After that, onPaint updates the world in play
 * and draws the level, HUD, messages, curtains, level grid and menu. GameScreen.state chooses
 * what: 0 play, 1 free camera, 2 and 3 after a death, 5 level cleared, 6 handled by game.npcs, 7
 * level choice, 8 tutorial, 9 message. Key handlers set BattleWorld press flags, drive the menu or
 * change state.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class PlayerState extends BaseScreen {
    GameScreen game;

    /**
     * The pause and level-choice menu. It is built at load step 13 and kept across stages, since
     * releaseStage does not free it.
     */
    public static ColumnMenu menu;
    /**
     * The column the menu shows, or -1 after showColumn is given an invalid index. previousColumn
     * keeps the one shown before a change, and columns 1 and 3 pass it to setColumn.
     */
    public static int currentColumn;
    int previousColumn;
    int lastSelected;
    /**
     * While true, onKeyPressed sends every key to the menu, and onPaint neither updates the world
     * nor draws the softkeys.
     */
    public static boolean menuOpen = false;
    /**
     * Size of the box drawn behind the menu, centred on the screen; showColumn sets it per column.
     */
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    /**
     * Camera position saved when key 29 enters free camera (state 1), and put back when
     * handleWaitKey leaves it.
     */
    public int savedCameraX = 0;
    public int savedCameraY = 0;

    public static ImageHolder arrowImage;
    public static ImageHolder cameraImage;
    public static ImageHolder pauseImage;
    public static ImageHolder retryImage;
    ImageHolder gridImage;
    public ImageHolder backgroundImage;

    /**
     * Drawn first in every frame. Load step 5 sets it to A for levels 0 to 3 and 8, and to B for
     * levels 4 to 7 and 9.
     */
    int clearColor;
    int clearColorA = -16113317;
    int clearColorB = -15134638;
    int shadowColorA = -16777216;
    int shadowColorB = -14740187;

    /**
     * Screen-space lines for updateCamera, set by computeBounds; the camera follows once the
     * player crosses them.
     */
    public static short leftBound;
    public static short rightBound;
    public static short topBound;
    public static short bottomBound;
    /**
     * Horizontal scroll step in pixels, used once the player is 10 or more px past a bound.
     * updateCamera eases it 1 a frame back toward 10, caps it at 20 and raises it by 2 when the
     * gap is over 15; setCameraX puts it back to 10 at either map edge.
     */
    public static short scrollSpeed;
    /**
     * Resting value of bottomBound; updateCamera lowers bottomBound while the player falls and
     * brings it back here afterwards.
     */
    public short restBottom;

    public static ImageHolder levelImage;
    public static int scoreCount = 0;
    /**
     * Counts the frames the mission-start text has been shown. onPaint counts it up to 100, and
     * every new stage or level choice sets it back to 0.
     */
    int missionStartTicks = 0;

    public static ScrollText scrollText;
    /**
     * Scratch styles: showText copies the current styles into them, changes a few fields and
     * applies them back.
     */
    public static StateSnapshot messageScrollStyle;
    public static GameState messageTextStyle;
    public static Rect textRect = new Rect();
    /**
     * Selects the portrait that frames the current message: 0 none, 1 A, 2 and 3 B, 4 D, 5 C, 6 E.
     * Closing a state-3 message also calls triggerPick.
     */
    public static byte messageState;
    static ImageHolder portraitImageA;
    static ImageHolder portraitImageB;
    public static ImageHolder frameImage;
    public static ImageHolder dialogIcon;

    public static ImageHolder portraitImageC;
    public static ImageHolder portraitImageD;
    public static ImageHolder portraitImageE;

    TileMap tileMap;
    TutorialScreen tutorial;

    /**
     * Both drop to 2 px on screens 164 px tall or less.
     */
    static byte bandHeight = 3;
    static byte lineSpacing = 3;

    /**
     * These defaults equal the layout for widths 176 to 239; the constructor replaces them for
     * every screen width.
     */
    short energyBarX = 57;
    short energyBarY = 4;
    short energyBarWidth = 74;
    short barThickness = 3;
    /**
     * Each bar is three stripes of barThickness / barDivisor px, placed at 0, barThickness /
     * barDivisor and (2 * barThickness) / barDivisor. With 3 and 3 they are 1 px each at offsets
     * 0, 1 and 2; with 5 and 3 they are 1 px each at offsets 0, 1 and 3.
     */
    byte barDivisor = 3;
    short powerBarX = 66;
    short powerBarY = 13;
    short powerBarWidth = 57;
    short livesTextX = 142;

    /**
     * Unit 0's health bar is half the screen wide and centred: on a 240-wide screen it starts at
     * 120 - 60 = 60, is 120 wide and sits 8 px above the bottom. These initialisers read the
     * screen size at construction time.
     */
    int healthBarX = (GameScreen.screenWidth >> 1) - (GameScreen.screenWidth >> 2);
    short healthBarY;
    short healthBarWidth;
    /**
     * Rows of the table read by parseTable(2058, 6). Columns 0 to 3 give a source region in
     * gridImage, and columns 4 and 5 give an offset from the grid's left and top. Each gridSlots
     * row holds a level's x, y, metric row and draw transform.
     */
    int[][] gridMetrics;
    int[][] gridSlots;
    int gridTop;
    int gridSpacing;
    /**
     * Frame counter for the blinking of the current level in drawGrid; its cycle is 3 on level 9
     * and 4 elsewhere.
     */
    int blinkTick = 0;
    /**
     * Characters of the grid label revealed so far; it is set back to 0 only when initGridLayout
     * loads the title bar image.
     */
    byte revealedChars = 0;

    {
        healthBarY = (short) (GameScreen.screenHeight - 8);
        healthBarWidth = (short) (GameScreen.screenWidth >> 1);
    }

    /**
     * Takes the shared GameScreen from getSharedData and picks HUD positions by width bands of at
     * least 360, 240 and 176, with a smaller layout below those. barDivisor stays 3 in every band.
     */
    public PlayerState() {
        settings.paused = true;
        settings.frameTime = 70L;
        settings.fullscreen = false;
        game = (GameScreen) getSharedData();
        if (GameScreen.screenWidth >= 360) {
            energyBarX = 89;
            energyBarY = 7;
            energyBarWidth = 128;
            barThickness = 5;
            barDivisor = 3;
            powerBarX = 103;
            powerBarY = 20;
            powerBarWidth = 103;
            livesTextX = 237;
        } else if (GameScreen.screenWidth >= 240) {
            energyBarX = 78;
            energyBarY = 6;
            energyBarWidth = 101;
            barThickness = 3;
            powerBarX = 90;
            powerBarY = 18;
            powerBarWidth = 78;
            livesTextX = 195;
        } else if (GameScreen.screenWidth >= 176) {
            energyBarX = 57;
            energyBarY = 4;
            energyBarWidth = 74;
            barThickness = 3;
            powerBarX = 66;
            powerBarY = 13;
            powerBarWidth = 57;
            livesTextX = 142;
        } else {
            energyBarX = 36;
            energyBarY = 3;
            energyBarWidth = 64;
            barThickness = 3;
            powerBarX = 41;
            powerBarY = 8;
            powerBarWidth = 54;
            livesTextX = 107;
        }
        if (GameScreen.screenHeight <= 164) {
            lineSpacing = 2;
            bandHeight = 2;
        }
    }

    public void onVisibility(boolean resumed) {
        // On return to the screen with no menu open, in play, free camera, state 6 or a message
        // (states 0, 1, 6, 9), the pause menu opens so play does not carry on by itself. In free
        // camera the direction flags are cleared first, since onPaint pans with them.
        if (resumed && !menuOpen) {
            if (GameScreen.state == 1 || GameScreen.state == 0 || GameScreen.state == 6 || GameScreen.state == 9) {
                if (GameScreen.state == 1) {
                    game.battleWorld.pressLeft = false;
                    game.battleWorld.pressRight = false;
                    game.battleWorld.pressUp = false;
                    game.battleWorld.pressDown = false;
                }

                menuOpen = true;
                showColumn(0, true);
            }
        }
        // Softkey labels, softkey keys and the frame timer are reset on every call, whether the
        // screen is shown or hidden.
        SoftkeyBar.clearLabels();
        SoftkeyBar.resetKeys();
        GameScreen.frameTimer.reset();
    }

    public void resetLevelFlags() {
        GameScreen.exitActive = false;
        UiController.startHintDue = false;
        UiController.npcHintDue = false;
        // Both hints are armed only on levels 0 and 2 and cleared on every other level.
        if (GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2) {
            UiController.startHintDue = true;
            UiController.npcHintDue = true;
        }
        missionStartTicks = 0;
        GameScreen.curtainStep = 0;
        GameScreen.roundFinished = false;
    }

    public void initLayout() {
        textRect.x = 2;
        textRect.width = GameScreen.screenWidth - 2 * textRect.x;
        // The band is one line high and placed so its bottom lies lineHeight1 + lineSpacing above
        // mid-screen. With height 320, a 20 px band, lineHeight1 14 and spacing 3, y = 160 - 20 -
        // 14 - 3 = 123.
        textRect.height = GameScreen.linesHeight((byte) 1, lineSpacing) - 1;
        textRect.y = GameScreen.screenHeight / 2 - textRect.height - GameScreen.lineHeight1 - lineSpacing;
        scrollText = new ScrollText(textRect);
        messageScrollStyle = new StateSnapshot(scrollText);
        messageTextStyle = new GameState(scrollText.host);
        GameScreen.setClipRect(scrollText.host, textRect);
        portraitImageA = new ImageHolder();
        portraitImageA.load(8193, null);
        portraitImageB = new ImageHolder();
        portraitImageB.load(9217, null);
        frameImage = new ImageHolder();
        frameImage.load(6146, null);
        portraitImageE = new ImageHolder();
        portraitImageE.load(30720, null);
        // Portraits C and D are loaded only on levels 0 and 2, so message states 4 and 5 can be
        // used only there.
        if (GameScreen.levelIndex == 0 || GameScreen.levelIndex == 2) {
            portraitImageC = new ImageHolder();
            portraitImageC.load(6147, null);
            portraitImageD = new ImageHolder();
            portraitImageD.load(6149, null);
        }
        // dialogIcon is loaded once and kept, since releaseImages does not free it.
        if (dialogIcon == null) {
            dialogIcon = new ImageHolder();
            dialogIcon.load(6152, null);
        }
    }

    /**
     * State 0 restores the full-width band. A portrait state puts the text 2 px right of that
     * portrait, leaves 4 px on the right and moves the band's top up to make room for portrait A
     * and the icon, whichever portrait is shown. The text host's clip follows textRect.
     */
    public static void setMessageState(byte portrait) {
        messageState = portrait;
        if (messageState == 0) {
            textRect.x = 2;
            textRect.width = GameScreen.screenWidth - 2 * textRect.x;
            textRect.height = GameScreen.linesHeight((byte) 1, lineSpacing) - 1;
            textRect.y = GameScreen.screenHeight / 2 - textRect.height - GameScreen.lineHeight1 - lineSpacing;
        } else {
            if (portrait == 1) {
                textRect.x = portraitImageA.width + 2;
            } else if (portrait == 2 || portrait == 3) {
                textRect.x = portraitImageB.width + 2;
            } else if (portrait == 5) {
                textRect.x = portraitImageC.width + 2;
            } else if (portrait == 4) {
                textRect.x = portraitImageD.width + 2;
            } else if (portrait == 6) {
                textRect.x = portraitImageE.width + 2;
            }
            textRect.width = GameScreen.screenWidth - textRect.x - 4;
            textRect.height = GameScreen.linesHeight((byte) 1, lineSpacing) - 1;
            // For example, height 320, portrait A 40, icon 16, lineHeight1 14 and spacing 3 give y
            // = 160 - 40 - 16 - 14 - 3 = 87.
            textRect.y = GameScreen.screenHeight / 2 - portraitImageA.height - dialogIcon.height - GameScreen.lineHeight1 - lineSpacing;
        }
        GameScreen.setClipRect(scrollText.host, textRect);
    }

    /**
     * Applies font 1 and the message colours to the text host, sets the alignment and arrow look,
     * then loads the text. If canScroll(2) is false right after loading, the alignment becomes 162
     * and the style is applied again. Each scroll step moves one band height.
     */
    public static void showText(byte[] text, boolean withArrows, int align) {
        scrollText.host.copyStyleTo(messageTextStyle);
        messageTextStyle.fontIndex = 1;
        messageTextStyle.color = -1;
        messageTextStyle.backColor = -16777216;
        scrollText.host.setStyle(messageTextStyle);
        scrollText.copyStyleTo(messageScrollStyle);
        messageScrollStyle.alignFlags = align;
        // With arrows, the four arrow codes and layout 6 are set; without them, layout -1 is set.
        // The scroll bars are off either way.
        if (withArrows) {
            messageScrollStyle.leftArrow = -77;
            messageScrollStyle.rightArrow = -76;
            messageScrollStyle.upArrow = -79;
            messageScrollStyle.downArrow = -78;
            messageScrollStyle.horizontalBar = false;
            messageScrollStyle.verticalBar = false;
            messageScrollStyle.arrowLayout = 6;
            messageScrollStyle.arrowColor = 0;
            messageScrollStyle.arrowOffColor = 0;
            messageScrollStyle.scrollStepY = textRect.height;
        } else {
            messageScrollStyle.arrowLayout = -1;
            messageScrollStyle.arrowColor = 0;
            messageScrollStyle.arrowOffColor = 0;
        }
        messageScrollStyle.horizontalBar = false;
        messageScrollStyle.verticalBar = false;
        messageScrollStyle.scrollStepY = textRect.height;
        scrollText.setStyle(messageScrollStyle);
        scrollText.load(text, null);
        if (!scrollText.canScroll(2)) {
            messageScrollStyle.alignFlags = 162;
        }
        scrollText.setStyle(messageScrollStyle);
    }

    /**
     * Frees only the five portraits. frameImage and dialogIcon stay loaded, and initLayout loads
     * A, B and E again on the next stage.
     */
    public void releaseImages() {
        if (portraitImageA != null) {
            portraitImageA.destroy();
            portraitImageA = null;
        }
        if (portraitImageB != null) {
            portraitImageB.destroy();
            portraitImageB = null;
        }
        if (portraitImageC != null) {
            portraitImageC.destroy();
            portraitImageC = null;
        }
        if (portraitImageD != null) {
            portraitImageD.destroy();
            portraitImageD = null;
        }
        if (portraitImageE != null) {
            portraitImageE.destroy();
            portraitImageE = null;
        }
    }

    /**
     * Runs one loading step per call: onPaint calls it each frame of the transition and raises
     * loadStep in between, so each branch runs on the frame whose step matches. Step 1 frees the
     * old stage and builds the map, camera bounds and player; steps 2 and 3 load the arrow and
     * camera images and the dialog lock. Steps 4 to 11 depend on the level group, step 13 builds
     * the menu, 14 resets the curtain and 16 loads the HUD image and message layout. Each call
     * leaves state at 0.
     */
    public void startStage() {
        missionStartTicks = 0;
        if (GameScreen.loadStep == 1) {
            releaseStage();
            tileMap = new TileMap(game);
            computeBounds();
            resetLevelFlags();
            game.battleWorld = new BattleWorld(game);
            game.battleWorld.load();
        }
        if(GameScreen.loadStep == 2) {
            arrowImage = new ImageHolder();
            arrowImage.load(6144, null);
            cameraImage = new ImageHolder();
            cameraImage.load(6145, null);
        }
        if(GameScreen.loadStep == 3) {
            game.dialogState = new DialogState(game);
            game.dialogState.load();
        }
        switch (GameScreen.levelIndex) {
            case 0:
            case 2:
                // Levels 0 and 2 have no moving platforms, so platformGroup stays null from step 1
                // and every test for it skips them.
                if (GameScreen.loadStep == 5) {
                    // The background image exists only when splashDone; onPaint and releaseStage
                    // test the same flag before using it.
                    if (GameScreen.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorA;
                }
                if (GameScreen.loadStep == 6) {
                    levelImage = new ImageHolder();
                    // Levels 0 to 3 and 8 take their tile image from LevelTables by level index.
                    levelImage.load(LevelTables.tileImageIds[GameScreen.levelIndex], null);
                }
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(17409);
                    // Uses the same start tile that BattleWorld.load picks for these levels, so
                    // the camera opens on the player.
                    game.clampCamera((short) 2, (short) 44);
                }
                if (GameScreen.loadStep == 8) {
                    // The animator is made first because UiController takes it; objects are then
                    // loaded before the animator, which receives the controller.
                    game.mapAnimator = new MapAnimator(game);
                    game.uiController = new UiController(game, game.mapAnimator);
                    game.uiController.loadObjects(17411);
                    game.mapAnimator.load(11264, game.uiController);
                }
                if (GameScreen.loadStep == 10) {
                    // Each level group loads its own unit data offset, then tells UnitWorld which
                    // level it is.
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset1);
                    game.unitWorld.setLevel((byte) GameScreen.levelIndex);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs = new MenuScreen(game);
                    game.npcs.load();
                }
                break;
            case 1:
            case 3:
            case 8:
                // Levels 1, 3 and 8 differ from 0 and 2 by building their platforms at step 4 and
                // by their own map, object and unit data.
                if (GameScreen.loadStep == 4) {
                    game.platformGroup = new PlatformGroup(game);
                    game.platformGroup.init();
                }
                if (GameScreen.loadStep == 5) {
                    if (GameScreen.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorA;
                }
                if (GameScreen.loadStep == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(LevelTables.tileImageIds[GameScreen.levelIndex], null);
                }
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(18433);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (GameScreen.loadStep == 8) {
                    game.mapAnimator = new MapAnimator(game);
                    game.uiController = new UiController(game, game.mapAnimator);
                    game.uiController.loadObjects(18434);
                    game.mapAnimator.load(11264, game.uiController);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset2);
                    game.unitWorld.setLevel((byte) GameScreen.levelIndex);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs = new MenuScreen(game);
                    game.npcs.load();
                }
                break;
            case 4:
            case 6:
                if (GameScreen.loadStep == 4) {
                    game.platformGroup = new PlatformGroup(game);
                    game.platformGroup.init();
                }
                if (GameScreen.loadStep == 5) {
                    if (GameScreen.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    // Levels 4 to 7 and 9 use the second clear colour and one shared tile image
                    // instead of the per-level table.
                    clearColor = clearColorB;
                }
                if (GameScreen.loadStep == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(3076, null);
                }
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(21505);
                    game.clampCamera((short) 3, (short) 61);
                }
                if (GameScreen.loadStep == 8) {
                    game.mapAnimator = new MapAnimator(game);
                    game.uiController = new UiController(game, game.mapAnimator);
                    game.uiController.loadObjects(21506);
                    game.mapAnimator.load(11264, game.uiController);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset5);
                    game.unitWorld.setLevel((byte) GameScreen.levelIndex);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs = new MenuScreen(game);
                    game.npcs.load();
                }
                break;
            case 5:
            case 7:
            case 9:
                if (GameScreen.loadStep == 4) {
                    game.platformGroup = new PlatformGroup(game);
                    game.platformGroup.init();
                }
                if (GameScreen.loadStep == 5) {
                    if (GameScreen.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorB;
                }
                if (GameScreen.loadStep == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(3076, null);
                }
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(22529);
                    game.clampCamera((short) 1, (short) 57);
                }
                if (GameScreen.loadStep == 8) {
                    game.mapAnimator = new MapAnimator(game);
                    game.uiController = new UiController(game, game.mapAnimator);
                    game.uiController.loadObjects(22530);
                    game.mapAnimator.load(11264, game.uiController);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset6);
                    game.unitWorld.setLevel((byte) GameScreen.levelIndex);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs = new MenuScreen(game);
                    game.npcs.load();
                }
                break;
            default:
                break;
        }
        if (GameScreen.loadStep == 6) {
        }
        // Column 0 is selected with its state reset, but menuOpen stays false, so the menu is not
        // shown yet.
        if (GameScreen.loadStep == 13) {
            menu = new ColumnMenu();
            menu.allocate(10, 5);
            showColumn(0, true);
        }
        if (GameScreen.loadStep == 14) {
            GameScreen.curtainClosed = false;
            GameScreen.curtainStep = 0;
        }
        // hudImage lives in GameScreen and is loaded only once, not on every stage.
        if (GameScreen.loadStep == 16) {
            if (GameScreen.hudImage == null) {
                GameScreen.hudImage = new ImageHolder();
                GameScreen.hudImage.load(6148, null);
            }
            initLayout();
            ResourceManager.refresh();
        }
        GameScreen.state = 0;
    }

    /**
     * Restarts the current level on the stage that startStage built. It resets the player, dialog
     * lock and npcs and reloads the map, objects (at step 9) and units in place without making new
     * objects. At step 14 it reopens the curtain and rebuilds the message layout. Camera start
     * tiles match those in startStage.
     */
    public void resumeStage() {
        if (GameScreen.loadStep == 1) {
            computeBounds();
            resetLevelFlags();
            // reset restores three lives and full power as well as energy.
            game.battleWorld.reset();
        }
        if (GameScreen.loadStep == 3) {
            game.dialogState.reset();
        }
        switch (GameScreen.levelIndex) {
            case 0:
            case 2:
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(17409);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (GameScreen.loadStep == 9) {
                    game.uiController.loadObjects(17411);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset1);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs.reset();
                }
                break;
            case 1:
            case 3:
            case 8:
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(18433);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (GameScreen.loadStep == 9) {
                    game.uiController.loadObjects(18434);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset2);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs.reset();
                }
                break;
            case 4:
            case 6:
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(21505);
                    game.clampCamera((short) 3, (short) 61);
                }
                if (GameScreen.loadStep == 9) {
                    game.uiController.loadObjects(21506);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset5);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs.reset();
                }
                break;
            case 5:
            case 7:
            case 9:
                if (GameScreen.loadStep == 5) {
                    game.platformGroup.reset();
                }
                if (GameScreen.loadStep == 7) {
                    tileMap.loadMap(22529);
                    game.clampCamera((short) 1, (short) 57);
                }
                if (GameScreen.loadStep == 9) {
                    game.uiController.loadObjects(22530);
                }
                if (GameScreen.loadStep == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset6);
                }
                if (GameScreen.loadStep == 11) {
                    game.npcs.reset();
                }
                break;
            default:
                break;
        }
        if (GameScreen.loadStep == 14) {
            GameScreen.curtainClosed = false;
            GameScreen.curtainStep = 0;
            initLayout();
            ResourceManager.refresh();
        }
        GameScreen.state = 0;
    }

    /**
     * Frees what a stage owns and nulls each reference, so the null tests elsewhere skip them.
     * backgroundImage is freed only under splashDone, the same condition under which it is loaded.
     * The menu, hudImage and dialogIcon are kept.
     */
    public void releaseStage() {
        if (game.battleWorld != null) {
            game.battleWorld.release();
            game.battleWorld = null;
        }
        if (arrowImage != null) {
            arrowImage.destroy();
            arrowImage = null;
        }
        if (cameraImage != null) {
            cameraImage.destroy();
            cameraImage = null;
        }
        if (game.dialogState != null) {
            game.dialogState.release();
            game.dialogState = null;
        }
        if (game.platformGroup != null) {
            game.platformGroup.release();
            game.platformGroup = null;
        }
        if (GameScreen.splashDone && backgroundImage != null) {
            backgroundImage.destroy();
            backgroundImage = null;
        }
        if (levelImage != null) {
            levelImage.destroy();
            levelImage = null;
        }
        if (tileMap != null) {
            tileMap.release();
            tileMap = null;
        }
        if (game.mapAnimator != null) {
            game.mapAnimator.unload();
            game.mapAnimator = null;
        }
        if (game.uiController != null) {
            // The controller is stopped before it is disposed, and unit instances are freed before
            // their frames.
            game.uiController.stop();
            game.uiController.dispose();
            game.uiController = null;
        }
        if (game.unitWorld != null) {
            game.unitWorld.releaseUnits();
            game.unitWorld.releaseFrames();
            game.unitWorld = null;
        }
        if (game.npcs != null) {
            game.npcs.release();
            game.npcs = null;
        }
        releaseImages();
        if (gridImage != null) {
            gridImage.destroy();
            gridImage = null;
        }
        ResourceManager.refresh();
    }

    /**
     * Load mode 2: at step 3 it builds the tutorial and switches to state 8, where onPaint draws
     * it and onKeyPressed hands it the keys.
     */
    public void startTutorial() {
        if (GameScreen.loadStep == 3) {
            tutorial = new TutorialScreen(game);
            tutorial.startLevel();
            GameScreen.state = 8;
            ResourceManager.refresh();
        }
    }

    /**
     * A release clears the direction flag for both codes of its pair, and 21 clears pressFire;
     * battleWorld is null between stages, hence each test.
     */
    protected void onKeyReleased(int keyCode) {
        switch (keyCode) {
            case 1:
            case 18:
                if (game.battleWorld != null) {
                    game.battleWorld.pressUp = false;
                }
                break;
            case 2:
            case 20:
                if (game.battleWorld != null) {
                    game.battleWorld.pressLeft = false;
                }
                break;
            case 5:
            case 22:
                if (game.battleWorld != null) {
                    game.battleWorld.pressRight = false;
                }
                break;
            case 6:
            case 24:
                if (game.battleWorld != null) {
                    game.battleWorld.pressDown = false;
                }
                break;
            case 21:
                if (game.battleWorld != null) {
                    game.battleWorld.pressFire = false;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Routes a key by context, in this order: an open menu takes every key, then the tutorial
     * (state 8) takes them outside a transition. Otherwise each code acts on play, free camera,
     * level choice or the flow of the current state. Directions come in code pairs: 1/18 up, 2/20
     * left, 5/22 right, 6/24 down.
     */
    protected void onKeyPressed(int keyCode) {
        // Before acting on 21, the column's selection is set to MainCanvas.selectedItem plus the
        // first visible index, so the marked item is the one used.
        if (menuOpen && keyCode == 21) {
            menu.columns[currentColumn].selected = MainCanvas.selectedItem + menu.visibleIdx[0];
        }
        if (menuOpen) {
            switch (keyCode) {
                case 1:
                case 18:
                    // Columns 1 and 3 show a text page rather than a list, so up and down do
                    // nothing there.
                    if (currentColumn != 1 && currentColumn != 3) {
                        menu.scrollUp(currentColumn);
                    }
                    return;
                case 6:
                case 24:
                    if (currentColumn != 1 && currentColumn != 3) {
                        menu.scrollDown(currentColumn);
                    }
                    return;
                case 21:
                    switch (currentColumn) {
                        case 0: {
                            // Pause list: label 24 turns sound off and 25 turns it on, each
                            // swapping the label for the other. Label 26 closes the menu with
                            // every press flag cleared, so no direction stays held.
                            switch (menu.items[menu.columns[currentColumn].selected].labelId) {
                                case 24:
                                    game.soundLabelId = 25;
                                    GameScreen.soundEnabled = false;
                                    MainCanvas.instance.stopSounds();
                                    break;
                                case 25:
                                    game.soundLabelId = 24;
                                    GameScreen.soundEnabled = true;
                                    MainCanvas.instance.stopSounds();
                                    // Turning sound on stops whatever plays and starts music 1.
                                    MainCanvas.instance.playMusic((byte) 1);
                                    break;
                                case 26: {
                                    game.battleWorld.pressLeft = false;
                                    game.battleWorld.pressRight = false;
                                    game.battleWorld.pressUp = false;
                                    game.battleWorld.pressDown = false;
                                    game.battleWorld.pressFire = false;
                                    game.battleWorld.pressAux = false;
                                    menuOpen = false;
                                    GameScreen.frameTimer.reset();
                                    break;
                                }
                                default:
                                    break;
                            }
                            break;
                        }
                        case 3: {
                            if (keyCode == 21) {
                                return;
                            }
                            menuOpen = false;
                            releaseStage();
                            notifyListener(2, true);
                            break;
                        }
                        case 1: {
                            if (keyCode == 21) {
                                return;
                            }
                            menuOpen = false;
                            GameScreen.loadStep = 0;
                            game.inTransition = true;
                            GameScreen.loadMode = 1;
                            onVisibility(false);
                            if (GameScreen.showSplash) {
                                game.transitionImage = new ImageHolder();
                                game.transitionImage.load(5121, null);
                            }
                        }
                    }
                    // A column with a select action then opens its target; the target's state is
                    // reset only when it is another column.
                    if (menu.hasSelectAction(currentColumn)) {
                        final int target = menu.getSelectAction(currentColumn);
                        showColumn(target, target != currentColumn);
                    }
                    ResourceManager.refresh();
                    return;
                // Key 27 on column 3 leaves the level, freeing the stage and notifying the
                // listener with 2. On column 1 it restarts through the resume path (loadMode 1),
                // with the transition image when showSplash is set. On other columns it does
                // nothing.
                case 27:
                    if (currentColumn == 3) {
                        if (keyCode == 21) {
                            return;
                        }
                        menuOpen = false;
                        releaseStage();
                        notifyListener(2, true);
                        return;
                    } else if (currentColumn == 1) {
                        if (keyCode == 21) {
                            return;
                        }
                        menuOpen = false;
                        GameScreen.loadStep = 0;
                        game.inTransition = true;
                        GameScreen.loadMode = 1;
                        onVisibility(false);
                        if (GameScreen.showSplash) {
                            game.transitionImage = new ImageHolder();
                            game.transitionImage.load(5121, null);
                            return;
                        } else {
                            return;
                        }
                    } else {
                        return;
                    }
                case 29:
                    // The soft key opens its column without resetting that column's state.
                    if (menu.hasSoftKey(currentColumn)) {
                        showColumn(menu.getSoftKey(currentColumn), false);
                    }
                    ResourceManager.refresh();
                    break;
                default:
                    break;
            }
            return;
        }
        // In the tutorial every key goes to it, except while a transition is showing.
        if (GameScreen.state == 8 && !game.inTransition) {
            tutorial.onKeyPressed(keyCode);
            return;
        }
        switch (keyCode) {
            case 1:
            case 18: {
                // During a fresh load game.npcs is null until step 11, so movement keys do
                // nothing. In free camera the flags are always set, since onPaint pans with them;
                // in play they need a state other than 6, energy left and no shooting.
                if (game.npcs != null) {
                    if (GameScreen.state == 1) {
                        game.battleWorld.pressUp = true;
                        // Up and down each clear the other, so at most one is set.
                        game.battleWorld.pressDown = false;
                        return;
                    } else if (GameScreen.state != 6 && game.battleWorld.player.energy > 0 && !GameScreen.shootingActive) {
                        game.battleWorld.pressUp = true;
                        game.battleWorld.pressDown = false;
                        return;
                    }
                }
                break;
            }
            case 2:
            case 20: {
                if (game.npcs != null) {
                    if (GameScreen.state == 1) {
                        game.battleWorld.pressLeft = true;
                    } else if (GameScreen.state != 6 && game.battleWorld.player.energy > 0 && !GameScreen.shootingActive) {
                        game.battleWorld.pressLeft = true;
                    }
                }
                // Level choice wraps. Left on 0 goes to unlockedLevel unless cheatActive is set,
                // and right on unlockedLevel goes to 0; the footer icon is loaded again for the
                // new choice.
                if (GameScreen.state == 7) {
                    if (menu.columns[currentColumn].selected == 0) {
                        if (!TemplateMIDlet.cheatActive) {
                            menu.columns[currentColumn].selected = GameScreen.unlockedLevel;
                        }
                    } else {
                        menu.moveLeft(currentColumn);
                    }
                    menu.footerImage = new ImageHolder();
                    menu.footerImage.load(menu.iconIds[menu.columns[currentColumn].selected], null);
                    return;
                }
                break;
            }
            case 3: {
                // When TemplateMIDlet.cheatActive is set, keys 3 and 10 set unlockedLevel to 9,
                // which opens every level.
                if (TemplateMIDlet.cheatActive) {
                    GameScreen.unlockedLevel = 9;
                }
                break;
            }
            case 5:
            case 22: {
                if (game.npcs != null) {
                    if (GameScreen.state == 1) {
                        game.battleWorld.pressRight = true;
                    } else if (GameScreen.state != 6 && game.battleWorld.player.energy > 0 && !GameScreen.shootingActive) {
                        game.battleWorld.pressRight = true;
                    }
                }
                if (GameScreen.state == 7) {
                    if (menu.columns[currentColumn].selected == GameScreen.unlockedLevel) {
                        menu.columns[currentColumn].selected = 0;
                    } else {
                        menu.moveRight(currentColumn);
                    }
                    menu.footerImage = new ImageHolder();
                    menu.footerImage.load(menu.iconIds[menu.columns[currentColumn].selected], null);
                    return;
                }
                break;
            }
            case 6:
            case 24: {
                if (game.npcs != null) {
                    if (GameScreen.state == 1) {
                        game.battleWorld.pressUp = false;
                        game.battleWorld.pressDown = true;
                        return;
                    } else if (GameScreen.state != 6 && game.battleWorld.player.energy > 0 && !GameScreen.shootingActive) {
                        game.battleWorld.pressUp = false;
                        game.battleWorld.pressDown = true;
                        return;
                    }
                }
                break;
            }
            case 10: {
                if (TemplateMIDlet.cheatActive) {
                    GameScreen.unlockedLevel = 9;
                    return;
                }
                break;
            }
            case 16: {
                // Key 16 toggles power mode during play, except while animation 21 or 11 plays.
                // Switching it on needs both power and energy left.
                if (GameScreen.state == 0 && game.battleWorld.player.animationIndex != 21 && game.battleWorld.player.animationIndex != 11) {
                    if (BattleWorld.powerMode) {
                        BattleWorld.powerMode = false;
                        return;
                    } else if (game.battleWorld.player.power > 0 && game.battleWorld.player.energy > 0) {
                        BattleWorld.powerMode = true;
                        return;
                    }
                }
                break;
            }
            case 17: {
                // Keys 17 and 19 start animation 4 from a normal stand or walk, facing left or
                // right; tick ends it with a sideways jump. Facing and flipped are set directly,
                // not through turn, so blocked is cleared here.
                if (GameScreen.state == 0 && game.battleWorld.player.energy > 0 && !GameScreen.shootingActive && (game.battleWorld.player.animationIndex == 1 || game.battleWorld.player.animationIndex == 0)) {
                    BattleWorld.blocked = false;
                    game.battleWorld.player.facing = 1;
                    game.battleWorld.player.flipped = true;
                    game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex, game.battleWorld.player.frameIndex, 4, 0, game.battleWorld.player.flipped);
                    game.setPlayerFrame(4, 0, game.frameOffset);
                    return;
                }
                break;
            }
            case 19: {
                if (!GameScreen.shootingActive && GameScreen.state == 0 && game.battleWorld.player.energy > 0 && (game.battleWorld.player.animationIndex == 1 || game.battleWorld.player.animationIndex == 0)) {
                    BattleWorld.blocked = false;
                    game.battleWorld.player.facing = 0;
                    game.battleWorld.player.flipped = false;
                    game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex, game.battleWorld.player.frameIndex, 4, 0, game.battleWorld.player.flipped);
                    game.setPlayerFrame(4, 0, game.frameOffset);
                    return;
                }
                break;
            }
            case 21: {
                // After loading finishes, 21 closes the loading screen and frees its image when
                // showSplash is set.
                if (game.inTransition && game.transitionDone) {
                    game.inTransition = false;
                    game.transitionDone = false;
                    if (GameScreen.showSplash) {
                        game.transitionImage.destroy();
                    }
                    ResourceManager.refresh();
                    return;
                }
                if (GameScreen.state == 0) {
                    boolean talked = false;
                    // Standing still, 21 first goes to npcs.checkHit. Only when that finds nothing
                    // and energy is left does it start animation 16 from a power pose, or
                    // otherwise set pressFire.
                    if (game.battleWorld.player.animationIndex == 0) {
                        talked = game.npcs.checkHit();
                    }
                    if (!talked && game.battleWorld.player.energy > 0) {
                        if (game.battleWorld.player.animationIndex == 14 || game.battleWorld.player.animationIndex == 15 || game.battleWorld.player.animationIndex == 13 || game.battleWorld.player.animationIndex == 18 || game.battleWorld.player.animationIndex == 17) {
                            game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex, game.battleWorld.player.frameIndex, 16, 0, game.battleWorld.player.flipped);
                            game.setPlayerFrame(16, 0, game.frameOffset);
                            return;
                        }
                        if (!GameScreen.shootingActive) {
                            if (game.platformGroup != null) {
                                game.battleWorld.pressFire = true;
                                return;
                            } else {
                                game.battleWorld.pressFire = true;
                                return;
                            }
                        }
                    }
                    break;
                }
                // Outside play, 21 advances the current screen through advanceFlow.
                advanceFlow();
                return;
            }
            case 25: {
                return;
            }
            case 27: {
                // Key 27 opens the pause menu in play. When no life is left and the curtain is
                // closed, it restarts through the resume path; in other states it acts like 21
                // through advanceFlow.
                if (GameScreen.state == 0) {
                    menuOpen = true;
                    showColumn(0, true);
                    ResourceManager.refresh();
                    return;
                } else if (GameScreen.state == 3 && GameScreen.curtainClosed) {
                    menuOpen = false;
                    GameScreen.loadStep = 0;
                    game.inTransition = true;
                    GameScreen.loadMode = 1;
                    onVisibility(false);
                    if (GameScreen.showSplash) {
                        game.transitionImage = new ImageHolder();
                        game.transitionImage.load(5121, null);
                    }
                    ResourceManager.refresh();
                    return;
                } else {
                    advanceFlow();
                    return;
                }
            }
            case 29: {
                // Key 29 enters free camera from play, saving the camera so handleWaitKey can
                // restore it; in other states handleWaitKey decides.
                if (GameScreen.state == 0) {
                    GameScreen.state = 1;
                    savedCameraX = GameScreen.cameraX;
                    savedCameraY = GameScreen.cameraY;
                    return;
                }
                handleWaitKey(keyCode);
                return;
            }
            default:
                break;
        }
    }

    /**
     * The confirm action for each state outside play. State 6 goes to npcs and 9 scrolls or closes
     * the message. With the curtain closed, 2 resumes play and 5 moves on, while 7 starts the
     * chosen level.
     */
    private void advanceFlow() {
        if (GameScreen.state == 6) {
            game.npcs.onAction();
        } else if (GameScreen.state == 9) {
            if (scrollText.canScroll(2)) {
                // While text remains, confirm scrolls by one step; only the last page closes the
                // message.
                scrollText.scrollStep(2);
            } else {
                GameScreen.state = 0;
                // A message closed while alarmActive with the round finished is followed at once
                // by message 125 with portrait 6.
                if (GameScreen.alarmActive) {
                    GameScreen.alarmActive = false;
                    if (GameScreen.roundFinished) {
                        GameScreen.state = 9;
                        UiController.messageId = 125;
                        setMessageState((byte) 6);
                        GameScreen.setTextFont(scrollText.host, 1);
                        showText(GameScreen.strings[UiController.messageId].getBytes(), false, 160);
                    }
                }
                // On levels 5, 7 and 9, closing a portrait-2 message opens message 128 with
                // portrait 6.
                if (messageState == 2 && (GameScreen.levelIndex == 5 || GameScreen.levelIndex == 7 || GameScreen.levelIndex == 9)) {
                    if (GameScreen.levelIndex == 5 || GameScreen.levelIndex == 7 || GameScreen.levelIndex == 9) {
                        UiController.messageId = 128;
                    }
                    GameScreen.state = 9;
                    setMessageState((byte) 6);
                    GameScreen.setTextFont(scrollText.host, 1);
                    showText(GameScreen.strings[UiController.messageId].getBytes(), false, 160);
                }
                // Closing a portrait-3 message makes unit 0 take animation 2, and the portrait
                // state is cleared.
                if (messageState == 3) {
                    triggerPick();
                    messageState = 0;
                }
            }
        } else if (GameScreen.state == 2 && GameScreen.curtainClosed) {
            GameScreen.curtainClosed = false;
            GameScreen.curtainStep = 0;
            GameScreen.state = 0;
            // The player returns with animation 19, which tick replaces by the standing pose of
            // the current mode.
            game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex, game.battleWorld.player.frameIndex, 19, 0, game.battleWorld.player.flipped);
            game.setPlayerFrame(19, 0, game.frameOffset);
        } else if (GameScreen.state == 5 && GameScreen.curtainClosed) {
            // After level 9 the stage is freed and the tutorial load (loadMode 2) runs. After any
            // other level, state 7 opens level choice in column 4 with music 0 and the softkey
            // buttons laid out again.
            if (GameScreen.levelIndex == 9) {
                MainCanvas.instance.stopSounds();
                GameScreen.loadMode = 2;
                GameScreen.loadStep = 0;
                game.inTransition = true;
                releaseStage();
                if (GameScreen.showSplash) {
                    game.transitionImage = new ImageHolder();
                    game.transitionImage.load(5121, null);
                }
                ResourceManager.refresh();
                GameScreen.state = 0;
            } else {
                GameScreen.state = 7;
                showColumn(4, false);
                MainCanvas.getInstance().playMusic((byte) 0);
                SoftkeyBar.unregisterButtons();
                SoftkeyBar.layoutButtons();
            }
        } else if (GameScreen.state == 7) {
            // Starting a level: levelIndex comes from the menu and the load mode from
            // LevelTables.loadModes, and level 0 also sets TutorialScreen.inTutorial. The menu's
            // images are freed before loading begins.
            GameScreen.levelIndex = menu.columns[currentColumn].selected;
            System.out.println("StateCommonData.levelNumber:: " + GameScreen.levelIndex);
            MainCanvas.instance.stopSounds();
            GameScreen.loadMode = LevelTables.loadModes[GameScreen.levelIndex];
            GameScreen.loadStep = 0;
            game.inTransition = true;
            menu.releaseImages();
            if (GameScreen.levelIndex == 0) {
                TutorialScreen.inTutorial = true;
            }
            missionStartTicks = 0;
            SoftkeyBar.resetKeys();
            if (GameScreen.showSplash) {
                game.transitionImage = new ImageHolder();
                game.transitionImage.load(5121, null);
            }
            ResourceManager.refresh();
            GameScreen.state = 0;
        }
        ResourceManager.refresh();
    }

    /**
     * Key 29 outside play. In state 3 with the curtain closed it leaves to the listener with 2,
     * and in state 1 it ends free camera and restores the camera. In state 7 it backs out of level
     * choice and frees the stage, in 6 it goes to npcs, and in 9 it closes a message that could
     * still scroll, with the same follow-ups as advanceFlow.
     */
    private void handleWaitKey(int keyCode) {
        if (GameScreen.state == 3 && GameScreen.curtainClosed) {
            GameScreen.curtainClosed = false;
            GameScreen.curtainStep = 0;
            menuOpen = false;
            notifyListener(2, true);
        } else if (GameScreen.state == 1) {
            GameScreen.state = 0;
            GameScreen.cameraX = savedCameraX;
            GameScreen.cameraY = savedCameraY;
        } else if (GameScreen.state == 7) {
            menu.releaseImages();
            releaseStage();
            missionStartTicks = 0;
            notifyListener(2, true);
        } else if (GameScreen.state == 6) {
            game.npcs.handleKey(keyCode);
        } else if (GameScreen.state == 9 && scrollText.canScroll(2)) {
            GameScreen.state = 0;
            if (GameScreen.alarmActive) {
                GameScreen.alarmActive = false;
                if (GameScreen.roundFinished) {
                    GameScreen.state = 9;
                    UiController.messageId = 125;
                    setMessageState((byte) 6);
                    GameScreen.setTextFont(scrollText.host, 1);
                    showText(GameScreen.strings[UiController.messageId].getBytes(), false, 160);
                }
            }
            if (messageState == 2 && (GameScreen.levelIndex == 5 || GameScreen.levelIndex == 7 || GameScreen.levelIndex == 9)) {
                if (GameScreen.levelIndex == 5 || GameScreen.levelIndex == 7 || GameScreen.levelIndex == 9) {
                    UiController.messageId = 128;
                }
                GameScreen.state = 9;
                setMessageState((byte) 6);
                GameScreen.setTextFont(scrollText.host, 1);
                showText(GameScreen.strings[UiController.messageId].getBytes(), false, 160);
            }
            if (messageState == 3) {
                triggerPick();
                messageState = 0;
            }
        }
    }

    public void onFocusChanged(boolean paused) {
        if (!paused) {
            menu.destroy();
        }
    }

    /**
     * Shows menu column index and remembers the previous column. With no menu, or an index outside
     * 0..columnCount-1, the column state is cleared to -1, -1 and 0. Shared fonts, colours, mode 0
     * and a limit of six visible items are set before the column's own layout.
     */
    public void showColumn(int index, boolean reset) {
        if (menu != null) {
            // splashImage is dropped on every call, and columns 1 to 3 load it again when
            // splashDone.
            menu.splashImage = null;
        }
        if (index != -1 && index >= 0 && menu != null && index < menu.columnCount) {
            if (index != currentColumn) {
                previousColumn = currentColumn;
            }
            currentColumn = index;
            GameScreen.resetTextState(GameScreen.textRenderer);
            GameScreen.setupWidgets(GameScreen.menuScrollText);
            menu.setMaxVisible(6);
            menu.setMode(0);
            menu.setFonts((byte) 1, (byte) 0, (byte) 0, (byte) 1);
            menu.setColors(-1, -1, -16777216, -1, -16777216);
            if (reset) {
                menu.columns[index].reset();
            }
            menu.layoutItems(5);
            switch (index) {
                case 0: {
                    // The pause list's items open, in order: nothing, column 1, column 0 again,
                    // column 2 and column 3. The third label is the current sound label, so the
                    // list always shows the toggle's present wording.
                    int[] labelIds = {26, 27, game.soundLabelId, 29, 30};
                    final int[] itemTargets = {-1, 1, 0, 2, 3};
                    int size = labelIds.length;
                    menu.layoutItems(size);
                    menu.setColumn(index, labelIds, itemTargets, -1, -1, size, -1, -1, -1, -1);
                    menu.setColumnItems(index, labelIds, size);
                    menu.setMinHeight(menu.copyBounds().height);
                    menu.selectedColor = -65536;
                    menu.normalColor = -1;
                    dialogWidth = 0;
                    final int padding = 2 * GameScreen.textRenderer.lineHeight(ColumnMenu.itemFont);
                    for (int j = 0; j < size; ++j) {
                        if (dialogWidth < menu.items[j].labelWidth) {
                            dialogWidth = menu.items[j].labelWidth;
                        }
                    }
                    dialogWidth += padding;
                    dialogWidth = GameScreen.screenWidth;
                    // The height is the line height plus 2 px per item, plus one more line: with
                    // line height 14 and 5 items, 16 * 5 + 14 = 94. The width is the whole screen.
                    dialogHeight = (GameScreen.textRenderer.lineHeight(ColumnMenu.itemFont) + 2) * size + (padding >> 1);
                    break;
                }
                case 3: {
                    if (GameScreen.titleBarImage == null) {
                        GameScreen.titleBarImage = new ImageHolder();
                        GameScreen.titleBarImage.load(2052, null);
                    }
                    if (GameScreen.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    int i = 0;
                    // previousColumn, or 0 when there is none, is passed to setColumn.
                    if (previousColumn != -1) {
                        i = previousColumn;
                    }
                    byte[] data = GameScreen.strings[11].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    ColumnMenu.itemFont = 0;
                    ColumnMenu.titleFont = 0;
                    setupText(data, false, 162);
                    menu.resetMinHeight();
                    menu.setBounds(GameScreen.fullRect);
                    menu.setColumn(index, null, null, 30, -2, 0, -1, i, 2, 3);
                    GameScreen.setTextColor(GameScreen.menuScrollText.host, -1);
                    dialogWidth = GameScreen.screenWidth;
                    dialogHeight = GameScreen.screenHeight;
                    break;
                }
                case 1: {
                    if (GameScreen.titleBarImage == null) {
                        GameScreen.titleBarImage = new ImageHolder();
                        GameScreen.titleBarImage.load(2052, null);
                    }
                    if (GameScreen.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    int i = 0;
                    if (previousColumn != -1) {
                        i = previousColumn;
                    }
                    byte[] data = GameScreen.strings[9].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    ColumnMenu.titleFont = 0;
                    ColumnMenu.itemFont = 0;
                    setupText(data, false, 162);
                    menu.resetMinHeight();
                    menu.setBounds(GameScreen.fullRect);
                    menu.setColumn(index, null, null, 27, -2, 0, -1, i, 2, 3);
                    GameScreen.setTextColor(GameScreen.menuScrollText.host, -1);
                    dialogWidth = GameScreen.screenWidth;
                    dialogHeight = GameScreen.screenHeight;
                    break;
                }
                case 4: {
                    // Level choice shows one label per level. The stage is freed and the level
                    // after the one just played is preselected (9 stays 9). levelIndex follows it
                    // at once, so drawGrid and the footer image match the choice.
                    int[] labelIds = {42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
                    int size = labelIds.length;
                    menu.setFonts((byte) 0, (byte) 0, (byte) 1, (byte) 1);
                    menu.setColumn(currentColumn, labelIds, null, -1, -1, size, -1, 0, 0, 6);
                    menu.setColumnItems(currentColumn, labelIds, size);
                    releaseStage();
                    if (GameScreen.levelIndex < 9) {
                        menu.columns[currentColumn].selected = GameScreen.levelIndex + 1;
                    } else {
                        menu.columns[currentColumn].selected = GameScreen.levelIndex;
                    }
                    GameScreen.levelIndex = menu.columns[currentColumn].selected;
                    menu.loadImages();
                    menu.mode = 1;
                    missionStartTicks = 0;
                    break;
                }
                case 2: {
                    if (GameScreen.titleBarImage == null) {
                        GameScreen.titleBarImage = new ImageHolder();
                        GameScreen.titleBarImage.load(2052, null);
                    }
                    if (GameScreen.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    byte[] data = GameScreen.strings[22].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    setupText(data, true, 136);
                    ColumnMenu.itemFont = 0;
                    GameScreen.setTextStyle(GameScreen.menuScrollText.host, 1, -1);
                    menu.selectedColor = -16777216;
                    menu.normalColor = -16777216;
                    GameScreen.setTextFont(GameScreen.textRenderer, ColumnMenu.itemFont);
                    // The text area starts half a line plus one line below the title bar, is inset
                    // 5 px on each side, and is two lines shorter than the screen below the title
                    // bar.
                    int h = GameScreen.screenHeight - GameScreen.titleBarImage.getHeight() - (GameScreen.lineHeight0 << 1);
                    GameScreen.setClipRect(GameScreen.menuScrollText.host, GameScreen.createRect(5, GameScreen.titleBarImage.height + (GameScreen.lineHeight0 >> 1) + GameScreen.lineHeight0, GameScreen.screenWidth - 10, h, 1));
                    menu.setColumn(index, null, null, 16, -2, 0, -1, 0, -1, 1);
                    dialogWidth = GameScreen.screenWidth;
                    dialogHeight = GameScreen.screenHeight;
                    break;
                }
                default:
                    break;
            }
            ResourceManager.refresh();
        } else {
            currentColumn = -1;
            previousColumn = -1;
            lastSelected = 0;
        }
    }

    /**
     * Same steps as showText for the shared menu text: copy the styles, set the body font, menu
     * colours, alignment and arrow look, then load the text.
     */
    void setupText(byte[] text, boolean withArrows, int align) {
        GameScreen.menuScrollText.host.copyStyleTo(GameScreen.textStyle);
        GameScreen.textStyle.fontIndex = ColumnMenu.bodyFont;
        GameScreen.textStyle.color = menu.normalColor;
        GameScreen.textStyle.backColor = menu.shadowColor;
        GameScreen.menuScrollText.host.setStyle(GameScreen.textStyle);
        GameScreen.menuScrollText.copyStyleTo(GameScreen.scrollStyle);
        GameScreen.scrollStyle.alignFlags = align;
        if (withArrows) {
            GameScreen.scrollStyle.arrowLayout = 6;
            GameScreen.scrollStyle.arrowColor = menu.bgColorB;
            GameScreen.scrollStyle.arrowOffColor = menu.shadowColor;
        } else {
            GameScreen.scrollStyle.arrowColor = 0;
            GameScreen.scrollStyle.arrowOffColor = 0;
            GameScreen.scrollStyle.arrowLayout = 0;
        }
        GameScreen.scrollStyle.horizontalBar = false;
        GameScreen.scrollStyle.verticalBar = false;
        GameScreen.menuScrollText.setStyle(GameScreen.scrollStyle);
        GameScreen.menuScrollText.load(text, null);
    }

    /**
     * Follows the player horizontally toward the side it faces, upward when it goes above topBound
     * and downward when it passes bottomBound, then clamps the camera into the map. A horizontal
     * gap under 10 px is closed at once, and a larger one moves by scrollSpeed.
     */
    public void updateCamera() {
        final int camX = GameScreen.cameraX;
        final int camY = GameScreen.cameraY;
        final int dx = game.battleWorld.player.bounds.x - GameScreen.cameraX;
        final int dy = game.battleWorld.player.bounds.y - GameScreen.cameraY;
        final int pw = game.battleWorld.player.bounds.width;
        final int ph = game.battleWorld.player.bounds.height;
        int shift = 0;
        final int fallBottom = GameScreen.fallBottom;
        final int margin = TileMap.tileWidth * 2;
        final byte facing = game.battleWorld.player.facing;
        // scrollSpeed first eases 1 toward 10 and is capped at 20; a gap over 15 px then raises it
        // by 2.
        if (scrollSpeed > 10) {
            scrollSpeed--;
        }
        if (scrollSpeed > 20) {
            scrollSpeed = 20;
        }
        if (facing == 0) {
            // Facing right, the camera keeps the player's left edge at leftBound. With 16-px tiles
            // leftBound is 48, so dx 52 moves the camera 4 px and dx 70 moves it by scrollSpeed.
            if (dx > leftBound || dx < margin) {
                if (dx < margin) {
                    shift = Math.abs(dx);
                } else if (dx > leftBound) {
                    shift = Math.abs(dx - leftBound);
                }
                if (shift >= 10) {
                    if (shift - 10 > 5) {
                        scrollSpeed += 2;
                    }
                    shift = scrollSpeed;
                }
                if (dx > leftBound) {
                    setCameraX(camX + shift);
                } else if (dx < margin && game.platformGroup != null && game.platformGroup.hasContact) {
                    final Platform platform = game.platformGroup.platforms[PlatformGroup.lastContactIndex];
                    int drift = 0;
                    if (platform.startPhase == 0) {
                        drift = platform.speed;
                    } else if (platform.startPhase == 1) {
                        drift = -platform.speed;
                    }
                    setCameraX(GameScreen.cameraX + drift);
                }
            }
        } else {
            // Facing left, the same rule keeps the player's right edge at rightBound, and the
            // platform drift applies within two tiles of the right edge.
            int right = dx + pw;
            if (right < rightBound || right > GameScreen.screenWidth - pw - margin) {
                if (right > GameScreen.screenWidth - margin) {
                    shift = Math.abs(right - GameScreen.screenWidth);
                } else if (right < rightBound) {
                    shift = Math.abs(right - rightBound);
                }
                if (shift >= 10) {
                    if (shift - 10 > 5) {
                        scrollSpeed += 2;
                    }
                    shift = scrollSpeed;
                }
                if (right < rightBound) {
                    setCameraX(camX - shift);
                } else if (right > GameScreen.screenWidth - margin && game.platformGroup != null && game.platformGroup.hasContact) {
                    final Platform platform = game.platformGroup.platforms[PlatformGroup.lastContactIndex];
                    int drift = 0;
                    if (platform.startPhase == 0) {
                        drift = platform.speed;
                    } else if (platform.startPhase == 1) {
                        drift = -platform.speed;
                    }
                    setCameraX(GameScreen.cameraX + drift);
                }
            }
        }
        if (dy < topBound) {
            // step is negative here, so the camera rises by the whole gap, and only when that
            // keeps cameraY at 0 or more.
            int step = dy - topBound;
            if (camY > 0) {
                if (step >= 10) {
                    if (step - 10 > 5) {
                        scrollSpeed += 2;
                    }
                    step = scrollSpeed;
                }
                if (camY + step >= 0) {
                    GameScreen.cameraY = camY + step;
                }
            }
        }
        final int newCamY = GameScreen.cameraY;
        final int playerY = game.battleWorld.player.bounds.y - GameScreen.cameraY;
        // While falling (animation 7), bottomBound shrinks by 10 a frame down to fallBottom, so
        // the camera starts following the fall higher on screen. Afterwards it grows back 10 a
        // frame and snaps to restBottom when within 10.
        if (game.battleWorld.player.animationIndex == 7) {
            if (bottomBound > fallBottom) {
                bottomBound -= 10;
            }
        } else if (Math.abs(bottomBound - restBottom) >= 10) {
            bottomBound += 10;
        } else {
            bottomBound = restBottom;
        }
        if (playerY + ph > bottomBound) {
            // Below the bound the camera drops by the overshoot, limited to the map's bottom. With
            // a 640 px map, a 320 px screen, camera 310 and overshoot 20, 310 + 320 + 20 reaches
            // 640, so the step becomes 640 - 310 - 320 = 10.
            int step = playerY + ph - bottomBound;
            if (newCamY + GameScreen.screenHeight + step >= TileMap.pixelHeight) {
                step = TileMap.pixelHeight - newCamY - GameScreen.screenHeight;
            }
            GameScreen.cameraY = newCamY + step;
        } else if (playerY + ph < bottomBound && game.battleWorld.player.animationIndex == 0) {
            int step = bottomBound - (playerY + ph);
            if (step >= 5) {
                step = 5;
            }
            if (newCamY > 0) {
                GameScreen.cameraY = newCamY - step;
            }
        }
        // Final clamp of both axes into 0 .. map size minus screen size.
        if (GameScreen.cameraY < 0) {
            GameScreen.cameraY = 0;
        }
        if (GameScreen.cameraX < 0) {
            GameScreen.cameraX = 0;
        }
        if (GameScreen.cameraX > TileMap.pixelWidth - GameScreen.screenWidth) {
            GameScreen.cameraX = TileMap.pixelWidth - GameScreen.screenWidth;
        }
        if (GameScreen.cameraY > TileMap.pixelHeight - GameScreen.screenHeight) {
            GameScreen.cameraY = TileMap.pixelHeight - GameScreen.screenHeight;
        }
    }

    /**
     * Clamps into 0..pixelWidth - screenWidth; reaching either end sets scrollSpeed back to 10.
     */
    public void setCameraX(int x) {
        GameScreen.cameraX = x;
        if (Math.abs(GameScreen.cameraX) > TileMap.pixelWidth - GameScreen.screenWidth) {
            GameScreen.cameraX = TileMap.pixelWidth - GameScreen.screenWidth;
            scrollSpeed = 10;
        }
        if (GameScreen.cameraX < 0) {
            GameScreen.cameraX = 0;
            scrollSpeed = 10;
        }
    }

    /**
     * The left and right bounds are three tiles in from each side, the top is topBoundTiles tiles
     * down and the bottom is six tiles up. With 16-px tiles on 240x320 that gives 48, 192, and 320
     * - 96 = 224.
     */
    public void computeBounds() {
        leftBound = (short) (TileMap.tileWidth * 3);
        rightBound = (short) (GameScreen.screenWidth - TileMap.tileWidth * 3);
        topBound = (short) (TileMap.tileHeight * GameScreen.topBoundTiles);
        bottomBound = (short) (GameScreen.screenHeight - TileMap.tileHeight * 6);
        restBottom = bottomBound;
    }

    public void drawHud(final Graphics graphics) {
        GameScreen.setTextStyle(GameScreen.textRenderer, 1, -1);
        short energy = game.battleWorld.player.energy;
        // A small positive energy that would draw a zero-width bar is raised to the least value
        // that shows 1 px and written back to the player. With a 74 px bar, energy 1 becomes 100 /
        // 74 + 1 = 2, and 2 * 74 / 100 = 1.
        if (energy > 0 && energy * energyBarWidth / 100 == 0) {
            energy = (short) (100 / energyBarWidth + 1);
            game.battleWorld.player.energy = energy;
        }
        // Bars scale 0..100 to their width: energy 50 on a 74 px bar is 37 px.
        final short energyWidth = (short) (energy * energyBarWidth / 100);
        final short powerWidth = (short) (game.battleWorld.player.power * powerBarWidth / 100);
        graphics.setClip(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.spriteRenderer.drawImageRegion(graphics, GameScreen.hudImage, 0, 0, 0, 0, GameScreen.hudImage.width, GameScreen.hudImage.height, 0, 1);
        // Each bar is three stripes: the outer two in one colour, the middle one in another.
        GameScreen.spriteRenderer.drawBorder(graphics, energyBarX, energyBarY, energyWidth, barThickness / barDivisor, -3073020, true);
        GameScreen.spriteRenderer.drawBorder(graphics, energyBarX, energyBarY + barThickness / barDivisor, energyWidth, barThickness / barDivisor, -38577, true);
        GameScreen.spriteRenderer.drawBorder(graphics, energyBarX, energyBarY + (barThickness << 1) / barDivisor, energyWidth, barThickness / barDivisor, -3073020, true);
        GameScreen.spriteRenderer.drawBorder(graphics, powerBarX, powerBarY, powerWidth, barThickness / barDivisor, -16726785, true);
        GameScreen.spriteRenderer.drawBorder(graphics, powerBarX, powerBarY + barThickness / barDivisor, powerWidth, barThickness / barDivisor, -10560513, true);
        GameScreen.spriteRenderer.drawBorder(graphics, powerBarX, powerBarY + (barThickness << 1) / barDivisor, powerWidth, barThickness / barDivisor, -16726785, true);
        // Unit 0's health bar shows only while it has a target and is of type 1. Levels 5, 7 and 9
        // scale it against 40, so health 20 on a 120 px bar gives 20 * 120 / 40 = 60.
        if (game.unitWorld.units[0].hasTarget && game.unitWorld.units[0].unitType == 1) {
            int healthMax = 100;
            if (GameScreen.levelIndex == 5 || GameScreen.levelIndex == 7 || GameScreen.levelIndex == 9) {
                healthMax = 40;
            }
            final short healthWidth = (short) (game.unitWorld.units[0].healthValue * healthBarWidth / healthMax);
            // Drawn as three rectangles: one a pixel wider at the left, then the full bar, then
            // the current-health part on top.
            GameScreen.spriteRenderer.drawBorder(graphics, healthBarX - 1, healthBarY, healthBarWidth + 1, barThickness, -6710887, false);
            GameScreen.spriteRenderer.drawBorder(graphics, healthBarX, healthBarY + 1, healthBarWidth, barThickness - 1, -13421773, true);
            GameScreen.spriteRenderer.drawBorder(graphics, healthBarX, healthBarY + 1, healthWidth, barThickness - 1, -3073020, true);
        }
        GameScreen.textRenderer.drawText(graphics, livesTextX, energyBarY - 2, ("x " + (BattleWorld.spareLives + 1)).getBytes(), 0, 8);
    }

    /**
     * Draws an arrow at each screen edge the camera can still scroll toward, each taken from a
     * half-by-half region of arrowImage. Shift binds looser than minus, so screenHeight - half >>
     * 1 is (screenHeight - half) / 2, which centres the arrow.
     */
    public void drawArrows(final Graphics graphics) {
        final int half = arrowImage.width >> 1;
        if (GameScreen.cameraX > 0) {
            GameScreen.spriteRenderer.drawImageRegion(graphics, arrowImage, 0, GameScreen.screenHeight - half >> 1, half, 0, half, half, 0, 1);
        }
        if (GameScreen.cameraX < TileMap.pixelWidth - GameScreen.screenWidth) {
            GameScreen.spriteRenderer.drawImageRegion(graphics, arrowImage, GameScreen.screenWidth - half, GameScreen.screenHeight - half >> 1, 0, half, half, half, 0, 1);
        }
        if (GameScreen.cameraY > 0) {
            GameScreen.spriteRenderer.drawImageRegion(graphics, arrowImage, GameScreen.screenWidth - half >> 1, 0, 0, 0, half, half, 0, 1);
        }
        if (GameScreen.cameraY < TileMap.pixelHeight - GameScreen.screenHeight) {
            GameScreen.spriteRenderer.drawImageRegion(graphics, arrowImage, GameScreen.screenWidth - half >> 1, GameScreen.screenHeight - half, half, half, half, half, 0, 1);
        }
    }

    /**
     * Loads the title bar and the grid image once and lays out the grid. revealedChars restarts
     * only when the title bar is loaded here.
     */
    public void initGridLayout() {
        if (GameScreen.titleBarImage == null) {
            revealedChars = 0;
            GameScreen.titleBarImage = new ImageHolder();
            GameScreen.titleBarImage.load(2052, null);
            ResourceManager.refresh();
        }
        if (gridImage == null) {
            gridImage = new ImageHolder();
            gridImage.load(2049, null);
            gridMetrics = menu.parseTable(2058, 6);
            gridSlots = new int[10][4];
            // The height left after the title bar, two text lines and the grid is split into
            // three: 320 - 40 - 14 - 16 - 190 = 60 gives spacing 20 and gridTop 60.
            gridSpacing = (GameScreen.screenHeight - GameScreen.titleBarImage.height - GameScreen.lineHeight0 - GameScreen.lineHeight1 - gridMetrics[0][3]) / 3;
            gridTop = GameScreen.titleBarImage.height + gridSpacing;
            int left = (GameScreen.screenWidth >> 1) - gridMetrics[0][2];
            // Slots 0 to 2 and 5 to 7 use metric rows 1, 2, 3, 8, 6 and 7 at their offsets on the
            // left half. Slots 3, 4, 8 and 9 place rows 2, 1, 7 and 6 at the mirrored x on the
            // right half, with transform 2.
            gridSlots = new int[][]{{left + gridMetrics[1][4], gridTop + gridMetrics[1][5], 1, 0}, {left + gridMetrics[2][4], gridTop + gridMetrics[2][5], 2, 0}, {left + gridMetrics[3][4], gridTop + gridMetrics[3][5], 3, 0}, {GameScreen.screenWidth - left - gridMetrics[2][4] - gridMetrics[2][2], gridTop + gridMetrics[2][5], 2, 2}, {GameScreen.screenWidth - left - gridMetrics[1][4] - gridMetrics[1][2], gridTop + gridMetrics[1][5], 1, 2}, {left + gridMetrics[8][4], gridTop + gridMetrics[8][5], 8, 0}, {left + gridMetrics[6][4], gridTop + gridMetrics[6][5], 6, 0}, {left + gridMetrics[7][4], gridTop + gridMetrics[7][5], 7, 0}, {GameScreen.screenWidth - left - gridMetrics[7][4] - gridMetrics[7][2], gridTop + gridMetrics[7][5], 7, 2}, {GameScreen.screenWidth - left - gridMetrics[6][4] - gridMetrics[6][2], gridTop + gridMetrics[6][5], 6, 2}};
            ResourceManager.refresh();
        }
    }

    public void drawGrid(final Graphics graphics) {
        GameScreen.spriteRenderer.fillArea(graphics, -16777216);
        GameScreen.spriteRenderer.drawImageRegion(graphics, GameScreen.titleBarImage, GameScreen.screenWidth - GameScreen.titleBarImage.width >> 1, 0, 0, 0, GameScreen.titleBarImage.width, GameScreen.titleBarImage.height, 0, 1);
        GameScreen.setTextStyle(GameScreen.textRenderer, 0, -1);
        GameScreen.textRenderer.drawText(graphics, 0, GameScreen.titleBarImage.height - GameScreen.lineHeight0 >> 1, GameScreen.strings[34].getBytes(), 0, 32);
        // The grid is drawn as two halves meeting at mid-screen, the right one with transform 2.
        GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, (GameScreen.screenWidth >> 1) - gridMetrics[0][2], gridTop, gridMetrics[0][0], gridMetrics[0][1], gridMetrics[0][2], gridMetrics[0][3], 0, 1);
        GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, GameScreen.screenWidth >> 1, gridTop, gridMetrics[0][0], gridMetrics[0][1], gridMetrics[0][2], gridMetrics[0][3], 2, 1);
        // Unlocked levels other than the current one are drawn steadily; slot 9 appears only when
        // unlockedLevel is 9.
        for (byte b = 0; b < GameScreen.unlockedLevel; ++b) {
            if (b != GameScreen.levelIndex) {
                GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, gridSlots[b][0], gridSlots[b][1], gridMetrics[gridSlots[b][2]][0], gridMetrics[gridSlots[b][2]][1], gridMetrics[gridSlots[b][2]][2], gridMetrics[gridSlots[b][2]][3], gridSlots[b][3], 1);
            }
        }
        if (GameScreen.unlockedLevel == 9) {
            GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, gridSlots[9][0], gridSlots[9][1], gridMetrics[gridSlots[9][2]][0], gridMetrics[gridSlots[9][2]][1], gridMetrics[gridSlots[9][2]][2], gridMetrics[gridSlots[9][2]][3], gridSlots[9][3], 1);
        }
        if (GameScreen.levelIndex == 9) {
            // On level 9 the centre piece (metric row 5) is hidden when blinkTick is 1 in its 0..2
            // cycle, so it shows two frames of three.
            if (blinkTick % 2 == 0) {
                GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, (GameScreen.screenWidth >> 1) - gridMetrics[5][2], gridTop + (gridMetrics[0][3] - gridMetrics[5][3] >> 1), gridMetrics[5][0], gridMetrics[5][1], gridMetrics[5][2], gridMetrics[5][3], 0, 1);
                GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, GameScreen.screenWidth >> 1, gridTop + (gridMetrics[0][3] - gridMetrics[5][3] >> 1), gridMetrics[5][0], gridMetrics[5][1], gridMetrics[5][2], gridMetrics[5][3], 2, 1);
            }
            if (blinkTick++ == 2) {
                blinkTick = 0;
            }
        } else if (GameScreen.levelIndex < 9) {
            // Otherwise the current slot is hidden when blinkTick is 2 in its 0..3 cycle, so it
            // shows three frames of four.
            if (blinkTick % 3 < 2) {
                GameScreen.spriteRenderer.drawImageRegion(graphics, gridImage, gridSlots[GameScreen.levelIndex][0], gridSlots[GameScreen.levelIndex][1], gridMetrics[gridSlots[GameScreen.levelIndex][2]][0], gridMetrics[gridSlots[GameScreen.levelIndex][2]][1], gridMetrics[gridSlots[GameScreen.levelIndex][2]][2], gridMetrics[gridSlots[GameScreen.levelIndex][2]][3], gridSlots[GameScreen.levelIndex][3], 1);
            }
            if (blinkTick++ == 3) {
                blinkTick = 0;
            }
        }
        GameScreen.setTextStyle(GameScreen.textRenderer, 1, -1);
        String label = (GameScreen.levelIndex + 1) + "/" + 10 + " " + GameScreen.strings[130];
        if (GameScreen.levelIndex == 9) {
            label = "All " + GameScreen.strings[130];
        }
        // A label too wide for one line is broken after the count and revealed without the cursor
        // bar. A label that fits is centred and shows a trailing bar while it is being revealed.
        if (GameScreen.textRenderer.measureWidth(label.getBytes(), 1) >= GameScreen.screenWidth) {
            String shown = (GameScreen.levelIndex + 1) + "/" + 10 + " \n" + GameScreen.strings[130];
            if (GameScreen.levelIndex == 9) {
                shown = "All \n" + GameScreen.strings[130];
            }
            // typewriter effect: reveal one more character per frame
            if (revealedChars < shown.length()) {
                shown = shown.substring(0, revealedChars);
                ++revealedChars;
            }
            GameScreen.textRenderer.drawText(graphics, 0, GameScreen.screenHeight - GameScreen.lineHeight0 - GameScreen.lineHeight1 - gridSpacing, shown.getBytes(), 0, 32);
        } else {
            // x is measured on the full label, so the text does not move as more of it appears.
            final int x = GameScreen.screenWidth - GameScreen.textRenderer.measureWidth(label.getBytes(), 1) >> 1;
            if (revealedChars < label.length()) {
                label = label.substring(0, revealedChars) + "|";
                ++revealedChars;
            }
            GameScreen.textRenderer.drawText(graphics, x, GameScreen.screenHeight - GameScreen.lineHeight0 - GameScreen.lineHeight1 - gridSpacing, label.getBytes(), 0, 8);
        }
        GameScreen.drawMenuLabels(5, -1, graphics);
    }

    /**
     * Fills the screen and draws the title bar 22 px from the top with string titleId in it. It
     * then draws the text at mid-height and the two softkey labels.
     */
    public void drawMessagePanel(final Graphics graphics, final String text, final int titleId, final int leftLabel, final int rightLabel) {
        if (GameScreen.titleBarImage == null) {
            GameScreen.titleBarImage = new ImageHolder();
            GameScreen.titleBarImage.load(2052, null);
            ResourceManager.refresh();
        }
        int h = 22;
        int x = GameScreen.screenWidth - GameScreen.titleBarImage.width >> 1;
        GameScreen.spriteRenderer.drawBorder(graphics, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, -16777216, true);
        GameScreen.spriteRenderer.drawImageRegion(graphics, GameScreen.titleBarImage, x, h, 0, 0, GameScreen.titleBarImage.width, GameScreen.titleBarImage.height, 0, 1);
        GameScreen.setTextStyle(GameScreen.textRenderer, 0, -16777216);
        GameScreen.textRenderer.drawText(graphics, 0, h + (GameScreen.titleBarImage.height - GameScreen.lineHeight0 >> 1), GameScreen.strings[titleId].getBytes(), 0, 32);
        GameScreen.setTextStyle(GameScreen.textRenderer, 1, -1);
        GameScreen.textRenderer.drawText(graphics, 2, GameScreen.screenHeight >> 1, text.getBytes(), 0, 33);
        GameScreen.drawMenuLabels(leftLabel, rightLabel, graphics);
    }

    /**
     * Closes the curtain one step a frame: both bands grow by (screenHeight / 2) / 8 px per step
     * from top and bottom. On a 320 px screen they meet at step 8, and curtainClosed is set on the
     * frame that draws step 11. The grid layout is loaded as well, ready for state 5.
     */
    public void drawCurtain(final Graphics graphics) {
        if (!GameScreen.curtainClosed) {
            initGridLayout();
            int h = (GameScreen.screenHeight >> 1) / 8;
            GameScreen.spriteRenderer.drawBorder(graphics, 0, 0, GameScreen.screenWidth, GameScreen.curtainStep * h, -16777216, true);
            GameScreen.spriteRenderer.drawBorder(graphics, 0, GameScreen.screenHeight - GameScreen.curtainStep * h, GameScreen.screenWidth, GameScreen.curtainStep * h, -16777216, true);
            if (GameScreen.curtainStep > 10) {
                GameScreen.curtainClosed = true;
            }
            ++GameScreen.curtainStep;
        }
    }

    public void checkLevelClear(final Graphics graphics) {
        // Only a normal stand or walk (0 or 1) can take the exit; once animation 21 starts the
        // test fails, so this runs once. The next level is unlocked when this one was the furthest
        // and unlockedLevel is below 9, and the record is saved when the stored value is behind.
        if (game.battleWorld.player.animationIndex == 0 || game.battleWorld.player.animationIndex == 1) {
            if (GameScreen.overlaps(game.battleWorld.player.bounds, game.exitRect)) {
                BattleWorld.powerMode = false;
                BattleWorld.jumpRequested = false;
                game.frameOffset = game.battleWorld.moveTable.lookup(game.battleWorld.player.animationIndex, game.battleWorld.player.frameIndex, 21, 0, game.battleWorld.player.flipped);
                game.setPlayerFrame(21, 0, game.frameOffset);
                if (GameScreen.unlockedLevel < 9 && GameScreen.levelIndex >= GameScreen.unlockedLevel) {
                    GameScreen.unlockedLevel = (byte) (GameScreen.levelIndex + 1);
                }
                if (MainCanvas.getInstance().savedUnlockedLevel < GameScreen.unlockedLevel) {
                    MainCanvas.getInstance().saveRecord();
                }
            }
        }
    }

    /**
     * Switches unit 0 to animation 2 from frame 0, with the offset from that unit type's MoveTable
     * so its anchor stays put.
     */
    public void triggerPick() {
        byte anim = game.unitWorld.units[0].animationIndex;
        byte unitType = game.unitWorld.units[0].unitType;
        byte frame = game.unitWorld.units[0].frameIndex;
        boolean flipped = game.unitWorld.units[0].flipped;

        game.frameOffset = game.unitWorld.moves[unitType].lookup(anim, frame, 2, 0, flipped);
        game.setUnitFrame(2, 0, game.frameOffset, 1, 0);
    }

    public void onPaint(Graphics graphics) {
        GameScreen.frameTimer.update();
        // While loading: draw the loading screen and run the step for loadMode (0 new level, 1
        // restart, 2 tutorial). loadStep rises until progress reaches 100, then transitionDone
        // lets key 21 close the screen.
        if (game.inTransition) {
            game.drawLoading(graphics);
            if (GameScreen.loadMode == 0) {
                startStage();
            } else if (GameScreen.loadMode == 1) {
                resumeStage();
            } else if (GameScreen.loadMode == 2) {
                startTutorial();
            }
            if (game.progressPercent < 100) {
                GameScreen.loadStep++;
            } else {
                game.transitionDone = true;
            }
        } else {
            if (GameScreen.state == 1) {
                // Free camera pans one tileWidth per press, vertically too, clamped to the map;
                // the flags are cleared so each press moves once.
                if (game.battleWorld.pressRight) {
                    GameScreen.cameraX += TileMap.tileWidth;
                    if (GameScreen.cameraX > TileMap.pixelWidth - GameScreen.screenWidth) {
                        GameScreen.cameraX = TileMap.pixelWidth - GameScreen.screenWidth;
                    }
                } else if (game.battleWorld.pressLeft) {
                    GameScreen.cameraX -= TileMap.tileWidth;
                    if (GameScreen.cameraX < 0) {
                        GameScreen.cameraX = 0;
                    }
                } else if (game.battleWorld.pressDown) {
                    GameScreen.cameraY += TileMap.tileWidth;
                    if (GameScreen.cameraY > TileMap.pixelHeight - GameScreen.screenHeight) {
                        GameScreen.cameraY = TileMap.pixelHeight - GameScreen.screenHeight;
                    }
                } else if (game.battleWorld.pressUp) {
                    GameScreen.cameraY -= TileMap.tileWidth;
                    if (GameScreen.cameraY < 0) {
                        GameScreen.cameraY = 0;
                    }
                }
                game.battleWorld.pressLeft = false;
                game.battleWorld.pressRight = false;
                game.battleWorld.pressUp = false;
                game.battleWorld.pressDown = false;
            }
            // Softkey mode 1 in play outside a transition and while a message shows, 0 otherwise.
            if ((GameScreen.state == 0 && !game.inTransition) || GameScreen.state == 9) {
                SoftkeyBar.mode = 1;
            } else {
                SoftkeyBar.mode = 0;
            }
            // Play order each frame: player physics, units, player animation, object touches,
            // camera. Objects are not touched while DialogState.locked is set or on frame 8 of
            // animation 8.
            if (!menuOpen && GameScreen.state == 0) {
                game.battleWorld.update();
                game.unitWorld.update();
                game.battleWorld.tick();
                if (!DialogState.locked && (game.battleWorld.player.animationIndex != 8 || game.battleWorld.player.frameIndex != 8)) {
                    game.uiController.touchObjects(game.battleWorld.player.bounds);
                }
                updateCamera();
                if (GameScreen.shootingActive) {
                    game.updateAnimation();
                }
                // Only level 0 runs the controller's update and flush.
                if (GameScreen.levelIndex == 0) {
                    game.uiController.update();
                    game.uiController.flush();
                }
                SoftkeyBar.leftLabel = "Pause";
                SoftkeyBar.rightLabel = "Camera";
            }
            // Back to front: fill, background, tiles, objects, dialog, platforms, alarm band,
            // units, npc items, player, npc overlay, HUD.
            GameScreen.spriteRenderer.fillArea(graphics, clearColor);
            if (GameScreen.state != 7) {
                if (GameScreen.state == 8) {
                    tutorial.render(graphics);
                } else {
                    if (GameScreen.splashDone) {
                        GameScreen.spriteRenderer.drawImageRegion(graphics, backgroundImage, 0, 0, 0, 0, backgroundImage.width, backgroundImage.height, 0, 0);
                    }
                    tileMap.draw(graphics);
                    game.uiController.draw(graphics);
                    if (game.dialogState != null) {
                        game.dialogState.draw(graphics);
                    }
                    if (game.platformGroup != null) {
                        game.platformGroup.draw(graphics);
                    }
                    if (GameScreen.shootingActive) {
                        game.drawAlarmBand(graphics, game.scratchRect);
                    }
                    game.unitWorld.draw(graphics);
                    game.npcs.paintItems(graphics);
                    game.battleWorld.draw(graphics);
                    game.npcs.paintOverlay(graphics);
                    drawHud(graphics);
                    // The exit test runs here, after drawing, once the player has touched an exit
                    // tile.
                    if (GameScreen.exitActive) {
                        checkLevelClear(graphics);
                    }
                    if (GameScreen.state == 1) {
                        drawArrows(graphics);
                        if (!menuOpen) {
                            GameScreen.drawMenuLabels(-1, 1, graphics);
                        }
                    } else if (!menuOpen && GameScreen.state == 0 && missionStartTicks < 100) {
                        ++missionStartTicks;
                        GameScreen.setTextFont(GameScreen.textRenderer, 1);
                        if (missionStartTicks % 3 != 0) {
                            GameScreen.textRenderer.drawText(graphics, 0, GameScreen.screenHeight >> 3, GameScreen.strings[137].getBytes(), 0, 32);
                            GameScreen.textRenderer.drawText(graphics, 0, (GameScreen.screenHeight >> 3) + GameScreen.lineHeight0 + 5, GameScreen.strings[138].getBytes(), 0, 32);
                        }
                    }
                    // After a death or on level clear the curtain closes first. The matching panel
                    // then shows, and state 5 adds the level grid over it.
                    if (GameScreen.state == 2 || GameScreen.state == 3 || GameScreen.state == 5) {
                        drawCurtain(graphics);
                        if (GameScreen.curtainClosed) {
                            String text = "";
                            int leftLabel = -1;
                            int rightLabel = -1;
                            int titleId = -1;
                            if (GameScreen.state == 2) {
                                text = GameScreen.strings[37] + " " + (BattleWorld.spareLives + 1);
                                titleId = 32;
                                leftLabel = 5;
                                rightLabel = -1;
                            }
                            if (GameScreen.state == 3) {
                                text = GameScreen.strings[35] + ".\n" + GameScreen.strings[10];
                                titleId = 33;
                                leftLabel = 2;
                                rightLabel = 3;
                            }
                            if (GameScreen.state == 5) {
                                text = "";
                                titleId = 34;
                                leftLabel = 5;
                                rightLabel = -1;
                            }
                            drawMessagePanel(graphics, text, titleId, leftLabel, rightLabel);
                            if (GameScreen.state == 5) {
                                drawGrid(graphics);
                            }
                        }
                    }
                }
                if (GameScreen.state == 9) {
                    // The band is a filled rectangle with an outline. Portrait messages make it 1
                    // px taller, put frameImage above it, the portrait at its top and dialogIcon
                    // below the portrait.
                    if (messageState == 0) {
                        GameScreen.spriteRenderer.drawBorder(graphics, 0, textRect.y - (bandHeight >> 1), GameScreen.screenWidth, textRect.height + (bandHeight >> 1), -16777216, true);
                        GameScreen.spriteRenderer.drawBorder(graphics, 0, textRect.y - (bandHeight >> 1), GameScreen.screenWidth - 1, textRect.height + (bandHeight >> 1), -8618442, false);
                    } else {
                        GameScreen.spriteRenderer.drawBorder(graphics, 0, textRect.y - (bandHeight >> 1), GameScreen.screenWidth, textRect.height + (bandHeight >> 1) + 1, -16777216, true);
                        GameScreen.spriteRenderer.drawBorder(graphics, 0, textRect.y - (bandHeight >> 1), GameScreen.screenWidth - 1, textRect.height + (bandHeight >> 1) + 1, -8618442, false);
                        GameScreen.spriteRenderer.drawImageRegion(graphics, frameImage, 0, textRect.y - (bandHeight >> 1) - frameImage.height, 0, 0, frameImage.width, frameImage.height, 0, 1);
                        if (messageState == 1) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + portraitImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            GameScreen.spriteRenderer.drawImageRegion(graphics, portraitImageA, 0, textRect.y - (bandHeight >> 1), 0, 0, portraitImageA.width, portraitImageA.height, 0, 1);
                        } else if (messageState == 2 || messageState == 3) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + portraitImageB.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            GameScreen.spriteRenderer.drawImageRegion(graphics, portraitImageB, 0, textRect.y - (bandHeight >> 1), 0, 0, portraitImageB.width, portraitImageB.height, 0, 1);
                        } else if (messageState == 5) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + portraitImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            GameScreen.spriteRenderer.drawImageRegion(graphics, portraitImageC, 0, textRect.y - (bandHeight >> 1), 0, 0, portraitImageC.width, portraitImageC.height, 0, 1);
                        } else if (messageState == 4) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + portraitImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            GameScreen.spriteRenderer.drawImageRegion(graphics, portraitImageD, 0, textRect.y - (bandHeight >> 1), 0, 0, portraitImageD.width, portraitImageD.height, 0, 1);
                        } else if (messageState == 6) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + portraitImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            GameScreen.spriteRenderer.drawImageRegion(graphics, portraitImageE, 0, textRect.y - (bandHeight >> 1), 0, 0, portraitImageE.width, portraitImageE.height, 0, 1);
                        }
                    }
                    scrollText.paint(graphics);
                    // The left label always shows, and the right one only while more text can
                    // scroll.
                    if (!menuOpen) {
                        GameScreen.drawMenuLabels(5, -1, graphics);
                        if (scrollText.canScroll(2)) {
                            GameScreen.drawMenuLabels(-1, 4, graphics);
                        }
                    }
                }
                if (menuOpen) {
                    if (currentColumn == 0) {
                        // The pause list box gets a 1 px border and a crop of backgroundImage when
                        // splashDone; other columns get a filled box inside the border.
                        GameScreen.spriteRenderer.drawBorder(graphics, (GameScreen.screenWidth - dialogWidth >> 1) - 1, (GameScreen.screenHeight - dialogHeight >> 1) - 1, dialogWidth + 2, dialogHeight + 2, -1, true);
                        if (GameScreen.splashDone) {
                            GameScreen.spriteRenderer.drawImageRegion(graphics, backgroundImage, GameScreen.screenWidth - dialogWidth >> 1, GameScreen.screenHeight - dialogHeight >> 1, 0, 0, dialogWidth, dialogHeight, 0, 0);
                        } else {
                            GameScreen.spriteRenderer.drawBorder(graphics, GameScreen.screenWidth - dialogWidth >> 1, GameScreen.screenHeight - dialogHeight >> 1, dialogWidth, dialogHeight, -16777216, true);
                        }
                    } else {
                        GameScreen.spriteRenderer.drawBorder(graphics, (GameScreen.screenWidth - dialogWidth >> 1) - 1, (GameScreen.screenHeight - dialogHeight >> 1) - 1, dialogWidth + 2, dialogHeight + 2, -1, true);
                        GameScreen.spriteRenderer.drawBorder(graphics, GameScreen.screenWidth - dialogWidth >> 1, GameScreen.screenHeight - dialogHeight >> 1, dialogWidth, dialogHeight, -16777216, true);
                    }
                    menu.paint(graphics, currentColumn, -1);
                }
            } else {
                // Level choice (state 7) draws only the menu.
                menu.paint(graphics, currentColumn, currentColumn);
            }
        }
        // GameScreen.menuOpen mirrors the flag each frame; softkeys are drawn only outside
        // transitions and the menu.
        GameScreen.menuOpen = menuOpen;
        if (!game.inTransition && !menuOpen) {
            SoftkeyBar.paintSoftkeys(graphics);
        }
        GameScreen.spriteRenderer.paintEmpty(graphics);
    }
}
