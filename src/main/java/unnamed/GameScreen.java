package unnamed;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class GameScreen extends BaseScreen {
    Game game;

    public static ColumnMenu menu;
    public static int selectedIndex;
    int previousIndex;
    int lastSelected;
    public static boolean menuOpen = false;
    private int dialogWidth = 0;
    private int dialogHeight = 0;
    public int savedCameraX = 0;
    public int savedCameraY = 0;

    public static ImageHolder arrowImage;
    public static ImageHolder introImage;
    public static ImageHolder retryImage;
    ImageHolder gridImage;
    public ImageHolder backgroundImage;

    int clearColor;
    int clearColorA = -16113317;
    int clearColorB = -15134638;
    int shadowColorA = -16777216;
    int shadowColorB = -14740187;

    public static short leftBound;
    public static short rightBound;
    public static short topBound;
    public static short bottomBound;
    public static short scrollSpeed;
    public short restBottom;

    public static ImageHolder levelImage;
    public static int scoreCount = 0;
    int stepCounter = 0;

    public static ScrollText scrollText;
    public static StateSnapshot snapshot;
    public static GameState textState;
    public static Rect textRect = new Rect();
    public static byte messageState;
    static ImageHolder labelImageA;
    static ImageHolder labelImageB;
    public static ImageHolder frameImage;
    public static ImageHolder dialogIcon;

    public static ImageHolder choiceImageA;
    public static ImageHolder choiceImageB;
    public static ImageHolder choiceImageC;

    TileMap tileMap;
    TutorialScreen tutorial;

    static byte bandHeight = 3;
    static byte lineSpacing = 3;

    short hudTop = 57;
    short hudMargin = 4;
    short barWidth = 74;
    short barThickness = 3;
    byte barDivisor = 3;
    short timerBarX = 66;
    short timerBarY = 13;
    short timerBarWidth = 57;
    short iconX = 142;

    int healthBarX = (Game.screenWidth >> 1) - (Game.screenWidth >> 2);
    short healthBarY;
    short healthBarWidth;
    int[][] gridMetrics;
    int[][] gridSlots;
    int gridTop;
    int gridSpacing;
    int blinkTick = 0;
    byte typeIndex = 0;

    {
        healthBarY = (short) (Game.screenHeight - 8);
        healthBarWidth = (short) (Game.screenWidth >> 1);
    }

    public GameScreen() {
        settings.keepAwake = true;
        settings.frameInterval = 70L;
        settings.useBuffer = false;
        game = (Game) getSharedData();
        if (Game.screenWidth >= 360) {
            hudTop = 89;
            hudMargin = 7;
            barWidth = 128;
            barThickness = 5;
            barDivisor = 3;
            timerBarX = 103;
            timerBarY = 20;
            timerBarWidth = 103;
            iconX = 237;
        } else if (Game.screenWidth >= 240) {
            hudTop = 78;
            hudMargin = 6;
            barWidth = 101;
            barThickness = 3;
            timerBarX = 90;
            timerBarY = 18;
            timerBarWidth = 78;
            iconX = 195;
        } else if (Game.screenWidth >= 176) {
            hudTop = 57;
            hudMargin = 4;
            barWidth = 74;
            barThickness = 3;
            timerBarX = 66;
            timerBarY = 13;
            timerBarWidth = 57;
            iconX = 142;
        } else {
            hudTop = 36;
            hudMargin = 3;
            barWidth = 64;
            barThickness = 3;
            timerBarX = 41;
            timerBarY = 8;
            timerBarWidth = 54;
            iconX = 107;
        }
        if (Game.screenHeight <= 164) {
            lineSpacing = 2;
            bandHeight = 2;
        }
    }

    public void onVisibility(boolean visible) {
        if (visible && !menuOpen) {
            if (Game.state == 1 || Game.state == 0 || Game.state == 6 || Game.state == 9) {
                if (Game.state == 1) {
                    game.battleWorld.pressLeft = false;
                    game.battleWorld.pressRight = false;
                    game.battleWorld.pressUp = false;
                    game.battleWorld.pressDown = false;
                }

                menuOpen = true;
                selectItem(0, true);
            }
        }
        Softkeybar.clearLabels();
        Softkeybar.resetKeys();
        Game.frameTimer.reset();
    }

    public void resetLevelFlags() {
        Game.exitActive = false;
        UiController.keysLockedA = false;
        UiController.keysLockedB = false;
        if (Game.levelIndex == 0 || Game.levelIndex == 2) {
            UiController.keysLockedA = true;
            UiController.keysLockedB = true;
        }
        stepCounter = 0;
        Game.tickCount = 0;
        Game.roundFinished = false;
    }

    public void initLayout() {
        textRect.x = 2;
        textRect.width = Game.screenWidth - 2 * textRect.x;
        textRect.height = Game.measureText((byte) 1, lineSpacing) - 1;
        textRect.y = Game.screenHeight / 2 - textRect.height - Game.softKeyRight - lineSpacing;
        scrollText = new ScrollText(textRect);
        snapshot = new StateSnapshot(scrollText);
        textState = new GameState(scrollText.host);
        Game.setClipRect(scrollText.host, textRect);
        labelImageA = new ImageHolder();
        labelImageA.load(8193, null);
        labelImageB = new ImageHolder();
        labelImageB.load(9217, null);
        frameImage = new ImageHolder();
        frameImage.load(6146, null);
        choiceImageC = new ImageHolder();
        choiceImageC.load(30720, null);
        if (Game.levelIndex == 0 || Game.levelIndex == 2) {
            choiceImageA = new ImageHolder();
            choiceImageA.load(6147, null);
            choiceImageB = new ImageHolder();
            choiceImageB.load(6149, null);
        }
        if (dialogIcon == null) {
            dialogIcon = new ImageHolder();
            dialogIcon.load(6152, null);
        }
    }

    public static void setMessageState(byte state) {
        messageState = state;
        if (messageState == 0) {
            textRect.x = 2;
            textRect.width = Game.screenWidth - 2 * textRect.x;
            textRect.height = Game.measureText((byte) 1, lineSpacing) - 1;
            textRect.y = Game.screenHeight / 2 - textRect.height - Game.softKeyRight - lineSpacing;
        } else {
            if (state == 1) {
                textRect.x = labelImageA.width + 2;
            } else if (state == 2 || state == 3) {
                textRect.x = labelImageB.width + 2;
            } else if (state == 5) {
                textRect.x = choiceImageA.width + 2;
            } else if (state == 4) {
                textRect.x = choiceImageB.width + 2;
            } else if (state == 6) {
                textRect.x = choiceImageC.width + 2;
            }
            textRect.width = Game.screenWidth - textRect.x - 4;
            textRect.height = Game.measureText((byte) 1, lineSpacing) - 1;
            textRect.y = Game.screenHeight / 2 - labelImageA.height - dialogIcon.height - Game.softKeyRight - lineSpacing;
        }
        Game.setClipRect(scrollText.host, textRect);
    }

    public static void showText(byte[] text, boolean visible, int kind) {
        scrollText.host.setStyle(textState);
        textState.savedAlpha = 1;
        textState.savedColor = -1;
        textState.savedBackColor = -16777216;
        scrollText.host.copyStyleTo(textState);
        scrollText.copyStyleTo(snapshot);
        snapshot.slotInt16 = kind;
        if (visible) {
            snapshot.slotByte1 = -77;
            snapshot.slotByte2 = -76;
            snapshot.slotByte3 = -79;
            snapshot.slotByte4 = -78;
            snapshot.slotFlag1 = false;
            snapshot.slotFlag2 = false;
            snapshot.slotInt7 = 6;
            snapshot.slotInt5 = 0;
            snapshot.slotInt6 = 0;
            snapshot.slotInt15 = textRect.height;
        } else {
            snapshot.slotInt7 = -1;
            snapshot.slotInt5 = 0;
            snapshot.slotInt6 = 0;
        }
        snapshot.slotFlag1 = false;
        snapshot.slotFlag2 = false;
        snapshot.slotInt15 = textRect.height;
        scrollText.setStyle(snapshot);
        scrollText.load(text, null);
        if (!scrollText.canScroll(2)) {
            snapshot.slotInt16 = 162;
        }
        scrollText.setStyle(snapshot);
    }

    public void releaseImages() {
        if (labelImageA != null) {
            labelImageA.destroy();
            labelImageA = null;
        }
        if (labelImageB != null) {
            labelImageB.destroy();
            labelImageB = null;
        }
        if (choiceImageA != null) {
            choiceImageA.destroy();
            choiceImageA = null;
        }
        if (choiceImageB != null) {
            choiceImageB.destroy();
            choiceImageB = null;
        }
        if (choiceImageC != null) {
            choiceImageC.destroy();
            choiceImageC = null;
        }
    }

    public void startStage() {
        stepCounter = 0;
        if (Game.stage == 1) {
            releaseStage();
            tileMap = new TileMap(game);
            computeBounds();
            resetLevelFlags();
            game.battleWorld = new BattleWorld(game);
            game.battleWorld.load();
        }
        if(Game.stage == 2) {
            arrowImage = new ImageHolder();
            arrowImage.load(6144, null);
            introImage = new ImageHolder();
            introImage.load(6145, null);
        }
        if(Game.stage == 3) {
            game.dialogState = new DialogState(game);
            game.dialogState.load();
        }
        switch (Game.levelIndex) {
            case 0:
            case 2:
                if (Game.stage == 5) {
                    if (Game.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorA;
                }
                if (Game.stage == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(LevelTables.stepTable[Game.levelIndex], null);
                }
                if (Game.stage == 7) {
                    tileMap.loadMap(17409);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (Game.stage == 8) {
                    game.inputHandler = new MapAnimator(game);
                    game.uiController = new UiController(game, game.inputHandler);
                    game.uiController.show(17411);
                    game.inputHandler.load(11264, game.uiController);
                }
                if (Game.stage == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset1);
                    game.unitWorld.setLevel((byte) Game.levelIndex);
                }
                if (Game.stage == 11) {
                    game.textBuffer = new MenuScreen(game);
                    game.textBuffer.load();
                }
                break;
            case 1:
            case 3:
            case 8:
                if (Game.stage == 4) {
                    game.audioPlayer = new PlatformGroup(game);
                    game.audioPlayer.init();
                }
                if (Game.stage == 5) {
                    if (Game.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorA;
                }
                if (Game.stage == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(LevelTables.stepTable[Game.levelIndex], null);
                }
                if (Game.stage == 7) {
                    tileMap.loadMap(18433);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (Game.stage == 8) {
                    game.inputHandler = new MapAnimator(game);
                    game.uiController = new UiController(game, game.inputHandler);
                    game.uiController.show(18434);
                    game.inputHandler.load(11264, game.uiController);
                }
                if (Game.stage == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset2);
                    game.unitWorld.setLevel((byte) Game.levelIndex);
                }
                if (Game.stage == 11) {
                    game.textBuffer = new MenuScreen(game);
                    game.textBuffer.load();
                }
                break;
            case 4:
            case 6:
                if (Game.stage == 4) {
                    game.audioPlayer = new PlatformGroup(game);
                    game.audioPlayer.init();
                }
                if (Game.stage == 5) {
                    if (Game.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorB;
                }
                if (Game.stage == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(3076, null);
                }
                if (Game.stage == 7) {
                    tileMap.loadMap(21505);
                    game.clampCamera((short) 3, (short) 61);
                }
                if (Game.stage == 8) {
                    game.inputHandler = new MapAnimator(game);
                    game.uiController = new UiController(game, game.inputHandler);
                    game.uiController.show(21506);
                    game.inputHandler.load(11264, game.uiController);
                }
                if (Game.stage == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset5);
                    game.unitWorld.setLevel((byte) Game.levelIndex);
                }
                if (Game.stage == 11) {
                    game.textBuffer = new MenuScreen(game);
                    game.textBuffer.load();
                }
                break;
            case 5:
            case 7:
            case 9:
                if (Game.stage == 4) {
                    game.audioPlayer = new PlatformGroup(game);
                    game.audioPlayer.init();
                }
                if (Game.stage == 5) {
                    if (Game.splashDone) {
                        backgroundImage = new ImageHolder();
                        backgroundImage.load(14337, null);
                    }
                    clearColor = clearColorB;
                }
                if (Game.stage == 6) {
                    levelImage = new ImageHolder();
                    levelImage.load(3076, null);
                }
                if (Game.stage == 7) {
                    tileMap.loadMap(22529);
                    game.clampCamera((short) 1, (short) 57);
                }
                if (Game.stage == 8) {
                    game.inputHandler = new MapAnimator(game);
                    game.uiController = new UiController(game, game.inputHandler);
                    game.uiController.show(22530);
                    game.inputHandler.load(11264, game.uiController);
                }
                if (Game.stage == 10) {
                    game.unitWorld = new UnitWorld(game);
                    game.unitWorld.loadLevel(ResourceIds.offset6);
                    game.unitWorld.setLevel((byte) Game.levelIndex);
                }
                if (Game.stage == 11) {
                    game.textBuffer = new MenuScreen(game);
                    game.textBuffer.load();
                }
                break;
            default:
                break;
        }
        if (Game.stage == 6) {
        }
        if (Game.stage == 13) {
            menu = new ColumnMenu();
            menu.allocate(10, 5);
            selectItem(0, true);
        }
        if (Game.stage == 14) {
            Game.gameRunning = false;
            Game.tickCount = 0;
        }
        if (Game.stage == 16) {
            if (Game.iconB == null) {
                Game.iconB = new ImageHolder();
                Game.iconB.load(6148, null);
            }
            initLayout();
            ResourceManager.refresh();
        }
        Game.state = 0;
    }

    public void resumeStage() {
        if (Game.stage == 1) {
            computeBounds();
            resetLevelFlags();
            game.battleWorld.reset();
        }
        if (Game.stage == 3) {
            game.dialogState.reset();
        }
        switch (Game.levelIndex) {
            case 0:
            case 2:
                if (Game.stage == 7) {
                    tileMap.loadMap(17409);
                    game.clampCamera((short) 2, (short) 44);
                }
                if (Game.stage == 9) {
                    game.uiController.show(17411);
                }
                if (Game.stage == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset1);
                }
                if (Game.stage == 11) {
                    game.textBuffer.reset();
                }
                break;
            case 1:
            case 3:
            case 8:
                if (Game.stage == 7) {
                    tileMap.loadMap(18433);
                    game.clampCamera((short) 2, (short) 34);
                }
                if (Game.stage == 9) {
                    game.uiController.show(18434);
                }
                if (Game.stage == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset2);
                }
                if (Game.stage == 11) {
                    game.textBuffer.reset();
                }
                break;
            case 4:
            case 6:
                if (Game.stage == 7) {
                    tileMap.loadMap(21505);
                    game.clampCamera((short) 3, (short) 61);
                }
                if (Game.stage == 9) {
                    game.uiController.show(21506);
                }
                if (Game.stage == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset5);
                }
                if (Game.stage == 11) {
                    game.textBuffer.reset();
                }
                break;
            case 5:
            case 7:
            case 9:
                if (Game.stage == 5) {
                    game.audioPlayer.reset();
                }
                if (Game.stage == 7) {
                    tileMap.loadMap(22529);
                    game.clampCamera((short) 1, (short) 57);
                }
                if (Game.stage == 9) {
                    game.uiController.show(22530);
                }
                if (Game.stage == 10) {
                    game.unitWorld.loadLevel(ResourceIds.offset6);
                }
                if (Game.stage == 11) {
                    game.textBuffer.reset();
                }
                break;
            default:
                break;
        }
        if (Game.stage == 14) {
            Game.gameRunning = false;
            Game.tickCount = 0;
            initLayout();
            ResourceManager.refresh();
        }
        Game.state = 0;
    }

    public void releaseStage() {
        if (game.battleWorld != null) {
            game.battleWorld.release();
            game.battleWorld = null;
        }
        if (arrowImage != null) {
            arrowImage.destroy();
            arrowImage = null;
        }
        if (introImage != null) {
            introImage.destroy();
            introImage = null;
        }
        if (game.dialogState != null) {
            game.dialogState.release();
            game.dialogState = null;
        }
        if (game.audioPlayer != null) {
            game.audioPlayer.release();
            game.audioPlayer = null;
        }
        if (Game.splashDone && backgroundImage != null) {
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
        if (game.inputHandler != null) {
            game.inputHandler.unload();
            game.inputHandler = null;
        }
        if (game.uiController != null) {
            game.uiController.stop();
            game.uiController.dispose();
            game.uiController = null;
        }
        if (game.unitWorld != null) {
            game.unitWorld.releaseUnits();
            game.unitWorld.releaseFrames();
            game.unitWorld = null;
        }
        if (game.textBuffer != null) {
            game.textBuffer.release();
            game.textBuffer = null;
        }
        releaseImages();
        if (gridImage != null) {
            gridImage.destroy();
            gridImage = null;
        }
        ResourceManager.refresh();
    }

    public void startTutorial() {
        if (Game.stage == 3) {
            tutorial = new TutorialScreen(game);
            tutorial.startLevel();
            Game.state = 8;
            ResourceManager.refresh();
        }
    }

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

    protected void onKeyPressed(int keyCode) {
        if (menuOpen) {
            menu.columns[selectedIndex].itemIndex = MainCanvas.selectionOffset + menu.visibleIdx[0];
        }
        if (menuOpen) {
            switch (keyCode) {
                case 1:
                case 18:
                    if (selectedIndex != 1 && selectedIndex != 3) {
                        menu.scrollUp(selectedIndex);
                    }
                    return;
                case 6:
                case 24:
                    if (selectedIndex != 1 && selectedIndex != 3) {
                        menu.scrollDown(selectedIndex);
                    }
                    return;
                case 21:
                    switch (selectedIndex) {
                        case 0: {
                            switch (menu.items[menu.columns[selectedIndex].itemIndex].kind) {
                                case 24:
                                    game.progressLimit = 25;
                                    Game.soundEnabled = false;
                                    MainCanvas.instance.hideMenu();
                                    break;
                                case 25:
                                    game.progressLimit = 24;
                                    Game.soundEnabled = true;
                                    MainCanvas.instance.hideMenu();
                                    MainCanvas.instance.showSoftKey((byte) 1);
                                    break;
                                case 26: {
                                    game.battleWorld.pressLeft = false;
                                    game.battleWorld.pressRight = false;
                                    game.battleWorld.pressUp = false;
                                    game.battleWorld.pressDown = false;
                                    game.battleWorld.pressFire = false;
                                    game.battleWorld.pressAux = false;
                                    menuOpen = false;
                                    Game.frameTimer.reset();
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
                            showScreen(2, true);
                            break;
                        }
                        case 1: {
                            if (keyCode == 21) {
                                return;
                            }
                            menuOpen = false;
                            Game.stage = 0;
                            game.inTransition = true;
                            Game.lastRound = 1;
                            onVisibility(false);
                            if (Game.showSplash) {
                                game.transitionImage = new ImageHolder();
                                game.transitionImage.load(5121, null);
                            }
                        }
                    }
                    if (menu.hasSelectAction(selectedIndex)) {
                        final int target = menu.getSelectAction(selectedIndex);
                        boolean flag;
                        if (target != selectedIndex) {
                            flag = true;
                        } else {
                            flag = false;
                        }
                        selectItem(target, flag);
                    }
                    ResourceManager.refresh();
                    return;
                case 27:
                    if (selectedIndex == 3) {
                        if (keyCode == 21) {
                            return;
                        }
                        menuOpen = false;
                        releaseStage();
                        showScreen(2, true);
                        return;
                    } else if (selectedIndex == 1) {
                        if (keyCode == 21) {
                            return;
                        }
                        menuOpen = false;
                        Game.stage = 0;
                        game.inTransition = true;
                        Game.lastRound = 1;
                        onVisibility(false);
                        if (Game.showSplash) {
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
                    if (menu.hasSoftKey(selectedIndex)) {
                        selectItem(menu.getSoftKey(selectedIndex), false);
                    }
                    ResourceManager.refresh();
                    break;
                default:
                    break;
            }
            return;
        }
        if (Game.state == 8 && !game.inTransition) {
            tutorial.onKeyPressed(keyCode);
            return;
        }
        switch (keyCode) {
            case 1:
            case 18: {
                if (game.textBuffer != null) {
                    if (Game.state == 1) {
                        game.battleWorld.pressUp = true;
                        game.battleWorld.pressDown = false;
                        return;
                    } else if (Game.state != 6 && game.battleWorld.player.energy > 0 && !Game.shootingActive) {
                        game.battleWorld.pressUp = true;
                        game.battleWorld.pressDown = false;
                        return;
                    }
                }
                break;
            }
            case 2:
            case 20: {
                if (game.textBuffer != null) {
                    if (Game.state == 1) {
                        game.battleWorld.pressLeft = true;
                    } else if (Game.state != 6 && game.battleWorld.player.energy > 0 && !Game.shootingActive) {
                        game.battleWorld.pressLeft = true;
                    }
                }
                if (Game.state == 7) {
                    if (menu.columns[selectedIndex].itemIndex == 0) {
                        if (!TemplateMIDlet.cheatActive) {
                            menu.columns[selectedIndex].itemIndex = Game.menuIndex;
                        }
                    } else {
                        menu.moveLeft(selectedIndex);
                    }
                    menu.footerImage = new ImageHolder();
                    menu.footerImage.load(menu.iconIds[menu.columns[selectedIndex].itemIndex], null);
                    return;
                }
                break;
            }
            case 3: {
                if (TemplateMIDlet.cheatActive) {
                    Game.menuIndex = 9;
                }
                break;
            }
            case 5:
            case 22: {
                if (game.textBuffer != null) {
                    if (Game.state == 1) {
                        game.battleWorld.pressRight = true;
                    } else if (Game.state != 6 && game.battleWorld.player.energy > 0 && !Game.shootingActive) {
                        game.battleWorld.pressRight = true;
                    }
                }
                if (Game.state == 7) {
                    if (menu.columns[selectedIndex].itemIndex == Game.menuIndex) {
                        menu.columns[selectedIndex].itemIndex = 0;
                    } else {
                        menu.moveRight(selectedIndex);
                    }
                    menu.footerImage = new ImageHolder();
                    menu.footerImage.load(menu.iconIds[menu.columns[selectedIndex].itemIndex], null);
                    return;
                }
                break;
            }
            case 6:
            case 24: {
                if (game.textBuffer != null) {
                    if (Game.state == 1) {
                        game.battleWorld.pressUp = false;
                        game.battleWorld.pressDown = true;
                        return;
                    } else if (Game.state != 6 && game.battleWorld.player.energy > 0 && !Game.shootingActive) {
                        game.battleWorld.pressUp = false;
                        game.battleWorld.pressDown = true;
                        return;
                    }
                }
                break;
            }
            case 10: {
                if (TemplateMIDlet.cheatActive) {
                    Game.menuIndex = 9;
                    return;
                }
                break;
            }
            case 16: {
                if (Game.state == 0 && game.battleWorld.player.kind != 21 && game.battleWorld.player.kind != 11) {
                    if (BattleWorld.pendingToggle) {
                        BattleWorld.pendingToggle = false;
                        return;
                    } else if (game.battleWorld.player.maxEnergy > 0 && game.battleWorld.player.energy > 0) {
                        BattleWorld.pendingToggle = true;
                        return;
                    }
                }
                break;
            }
            case 17: {
                if (Game.state == 0 && game.battleWorld.player.energy > 0 && !Game.shootingActive && (game.battleWorld.player.kind == 1 || game.battleWorld.player.kind == 0)) {
                    BattleWorld.blocked = false;
                    game.battleWorld.player.facing = 1;
                    game.battleWorld.player.flipped = true;
                    game.pendingFrame = game.battleWorld.moveTable.lookup(game.battleWorld.player.kind, game.battleWorld.player.variant, 4, 0, game.battleWorld.player.flipped);
                    game.setSpriteFrame(4, 0, game.pendingFrame);
                    return;
                }
                break;
            }
            case 19: {
                if (!Game.shootingActive && Game.state == 0 && game.battleWorld.player.energy > 0 && (game.battleWorld.player.kind == 1 || game.battleWorld.player.kind == 0)) {
                    BattleWorld.blocked = false;
                    game.battleWorld.player.facing = 0;
                    game.battleWorld.player.flipped = false;
                    game.pendingFrame = game.battleWorld.moveTable.lookup(game.battleWorld.player.kind, game.battleWorld.player.variant, 4, 0, game.battleWorld.player.flipped);
                    game.setSpriteFrame(4, 0, game.pendingFrame);
                    return;
                }
                break;
            }
            case 21: {
                if (game.inTransition && game.transitionDone) {
                    game.inTransition = false;
                    game.transitionDone = false;
                    if (Game.showSplash) {
                        game.transitionImage.destroy();
                    }
                    ResourceManager.refresh();
                    return;
                }
                if (Game.state == 0) {
                    boolean flag = false;
                    if (game.battleWorld.player.kind == 0) {
                        flag = game.textBuffer.checkHit();
                    }
                    if (!flag && game.battleWorld.player.energy > 0) {
                        if (game.battleWorld.player.kind == 14 || game.battleWorld.player.kind == 15 || game.battleWorld.player.kind == 13 || game.battleWorld.player.kind == 18 || game.battleWorld.player.kind == 17) {
                            game.pendingFrame = game.battleWorld.moveTable.lookup(game.battleWorld.player.kind, game.battleWorld.player.variant, 16, 0, game.battleWorld.player.flipped);
                            game.setSpriteFrame(16, 0, game.pendingFrame);
                            return;
                        }
                        if (!Game.shootingActive) {
                            if (game.audioPlayer != null) {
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
                advanceFlow();
                return;
            }
            case 25: {
                return;
            }
            case 27: {
                if (Game.state == 0) {
                    menuOpen = true;
                    selectItem(0, true);
                    ResourceManager.refresh();
                    return;
                } else if (Game.state == 3 && Game.gameRunning) {
                    menuOpen = false;
                    Game.stage = 0;
                    game.inTransition = true;
                    Game.lastRound = 1;
                    onVisibility(false);
                    if (Game.showSplash) {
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
                if (Game.state == 0) {
                    Game.state = 1;
                    savedCameraX = Game.cameraX;
                    savedCameraY = Game.cameraY;
                    return;
                }
                handleWaitKey(keyCode);
                return;
            }
            default:
                break;
        }
    }

    private void advanceFlow() {
        if (Game.state == 6) {
            game.textBuffer.onAction();
        } else if (Game.state == 9) {
            if (scrollText.canScroll(2)) {
                scrollText.scrollStep(2);
            } else {
                Game.state = 0;
                if (Game.alarmActive) {
                    Game.alarmActive = false;
                    if (Game.roundFinished) {
                        Game.state = 9;
                        UiController.messageId = 125;
                        setMessageState((byte) 6);
                        Game.setTextAlign(scrollText.host, 1);
                        GameScreen.showText(Game.strings[UiController.messageId].getBytes(), false, 160);
                    }
                }
                if (messageState == 2 && (Game.levelIndex == 5 || Game.levelIndex == 7 || Game.levelIndex == 9)) {
                    if (Game.levelIndex == 5 || Game.levelIndex == 7 || Game.levelIndex == 9) {
                        UiController.messageId = 128;
                    }
                    Game.state = 9;
                    setMessageState((byte) 6);
                    Game.setTextAlign(scrollText.host, 1);
                    GameScreen.showText(Game.strings[UiController.messageId].getBytes(), false, 160);
                }
                if (messageState == 3) {
                    triggerPick();
                    messageState = 0;
                }
            }
        } else if (Game.state == 2 && Game.gameRunning) {
            Game.gameRunning = false;
            Game.tickCount = 0;
            Game.state = 0;
            game.pendingFrame = game.battleWorld.moveTable.lookup(game.battleWorld.player.kind, game.battleWorld.player.variant, 19, 0, game.battleWorld.player.flipped);
            game.setSpriteFrame(19, 0, game.pendingFrame);
        } else if (Game.state == 5 && Game.gameRunning) {
            if (Game.levelIndex == 9) {
                MainCanvas.instance.hideMenu();
                Game.lastRound = 2;
                Game.stage = 0;
                game.inTransition = true;
                releaseStage();
                if (Game.showSplash) {
                    game.transitionImage = new ImageHolder();
                    game.transitionImage.load(5121, null);
                }
                ResourceManager.refresh();
                Game.state = 0;
            } else {
                Game.state = 7;
                selectItem(4, false);
                MainCanvas.getInstance().showSoftKey((byte) 0);
            }
        } else if (Game.state == 7) {
            Game.levelIndex = menu.columns[selectedIndex].itemIndex;
            System.out.println("StateCommonData.levelNumber:: " + Game.levelIndex);
            MainCanvas.instance.hideMenu();
            Game.lastRound = LevelTables.levelFlags[Game.levelIndex];
            Game.stage = 0;
            game.inTransition = true;
            menu.releaseImages();
            if (Game.levelIndex == 0) {
                TutorialScreen.inTutorial = true;
            }
            stepCounter = 0;
            if (Game.showSplash) {
                game.transitionImage = new ImageHolder();
                game.transitionImage.load(5121, null);
            }
            ResourceManager.refresh();
            Game.state = 0;
        }
        ResourceManager.refresh();
    }

    private void handleWaitKey(int keyCode) {
        if (Game.state == 3 && Game.gameRunning) {
            Game.gameRunning = false;
            Game.tickCount = 0;
            menuOpen = false;
            showScreen(2, true);
        } else if (Game.state == 1) {
            Game.state = 0;
            Game.cameraX = savedCameraX;
            Game.cameraY = savedCameraY;
        } else if (Game.state == 7) {
            menu.releaseImages();
            releaseStage();
            stepCounter = 0;
            showScreen(2, true);
        } else if (Game.state == 6) {
            game.textBuffer.handleKey(keyCode);
        } else if (Game.state == 9 && scrollText.canScroll(2)) {
            Game.state = 0;
            if (Game.alarmActive) {
                Game.alarmActive = false;
                if (Game.roundFinished) {
                    Game.state = 9;
                    UiController.messageId = 125;
                    setMessageState((byte) 6);
                    Game.setTextAlign(scrollText.host, 1);
                    GameScreen.showText(Game.strings[UiController.messageId].getBytes(), false, 160);
                }
            }
            if (messageState == 2 && (Game.levelIndex == 5 || Game.levelIndex == 7)) {
                if (Game.levelIndex == 5 || Game.levelIndex == 7 || Game.levelIndex == 9) {
                    UiController.messageId = 128;
                }
                Game.state = 9;
                setMessageState((byte) 6);
                Game.setTextAlign(scrollText.host, 1);
                GameScreen.showText(Game.strings[UiController.messageId].getBytes(), false, 160);
            }
            if (messageState == 3) {
                triggerPick();
                messageState = 0;
            }
        }
    }

    public void onFocusChanged(boolean focused) {
        if (!focused) {
            menu.destroy();
        }
    }

    public void selectItem(int index, boolean reset) {
        if (menu != null) {
            menu.splashImage = null;
        }
        if (index != -1 && index >= 0 && index < menu.count) {
            if (index != selectedIndex) {
                previousIndex = selectedIndex;
            }
            selectedIndex = index;
            Game.resetTextState(Game.textRenderer);
            Game.resetCanvas(Game.widgetCanvas);
            menu.setMode(6);
            menu.setMinY(0);
            menu.setFonts((byte) 1, (byte) 0, (byte) 0, (byte) 1);
            menu.setColors(-1, -1, -16777216, -1, -16777216);
            if (reset) {
                menu.columns[index].reset();
            }
            menu.layoutItems(5);
            switch (index) {
                case 0: {
                    int[] colA = {26, 27, game.progressLimit, 29, 30};
                    final int[] alignType = {-1, 1, 0, 2, 3};
                    int size = colA.length;
                    menu.layoutItems(size);
                    menu.setColumn(index, colA, alignType, -1, -1, size, -1, -1, -1, -1);
                    menu.setColumnItems(index, colA, size);
                    final Rect rect = menu.layoutTitle();
                    menu.centerItems(rect.height);
                    menu.selectedColor = -65536;
                    menu.normalColor = -1;
                    dialogWidth = 0;
                    final int padding = 2 * Game.textRenderer.charWidth(ColumnMenu.itemFont);
                    for (int j = 0; j < size; ++j) {
                        if (dialogWidth < menu.items[j].width) {
                            dialogWidth = menu.items[j].width;
                        }
                    }
                    dialogWidth += padding;
                    dialogWidth = Game.screenWidth;
                    dialogHeight = (Game.textRenderer.charWidth(ColumnMenu.itemFont) + 2) * size + (padding >> 1);
                    break;
                }
                case 3: {
                    if (Game.iconA == null) {
                        Game.iconA = new ImageHolder();
                        Game.iconA.load(2052, null);
                    }
                    if (Game.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    int i = 0;
                    if (previousIndex != -1) {
                        i = previousIndex;
                    }
                    byte[] data = Game.strings[11].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    ColumnMenu.itemFont = 0;
                    ColumnMenu.titleFont = 0;
                    setupText(data, false, 162);
                    menu.resetMinY();
                    menu.setBounds(Game.fullRect);
                    menu.setColumn(index, null, null, 30, -2, 0, -1, i, 2, 3);
                    Game.setTextColor(Game.widgetCanvas.host, -1);
                    dialogWidth = Game.screenWidth;
                    dialogHeight = Game.screenHeight;
                    break;
                }
                case 1: {
                    if (Game.iconA == null) {
                        Game.iconA = new ImageHolder();
                        Game.iconA.load(2052, null);
                    }
                    if (Game.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    int i = 0;
                    if (previousIndex != -1) {
                        i = previousIndex;
                    }
                    byte[] data = Game.strings[9].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    ColumnMenu.titleFont = 0;
                    ColumnMenu.itemFont = 0;
                    setupText(data, false, 162);
                    menu.resetMinY();
                    menu.setBounds(Game.fullRect);
                    menu.setColumn(index, null, null, 27, -2, 0, -1, i, 2, 3);
                    Game.setTextColor(Game.widgetCanvas.host, -1);
                    dialogWidth = Game.screenWidth;
                    dialogHeight = Game.screenHeight;
                    break;
                }
                case 4: {
                    int[] colA = {42, 43, 44, 45, 46, 47, 48, 49, 50, 51};
                    int size = colA.length;
                    menu.setFonts((byte) 0, (byte) 0, (byte) 1, (byte) 1);
                    menu.setColumn(selectedIndex, colA, null, -1, -1, size, -1, 0, 0, 6);
                    menu.setColumnItems(selectedIndex, colA, size);
                    releaseStage();
                    if (Game.levelIndex < 9) {
                        menu.columns[selectedIndex].itemIndex = Game.levelIndex + 1;
                    } else {
                        menu.columns[selectedIndex].itemIndex = Game.levelIndex;
                    }
                    Game.levelIndex = menu.columns[selectedIndex].itemIndex;
                    menu.fillSlots();
                    menu.mode = 1;
                    stepCounter = 0;
                    break;
                }
                case 2: {
                    if (Game.iconA == null) {
                        Game.iconA = new ImageHolder();
                        Game.iconA.load(2052, null);
                    }
                    if (Game.splashDone && menu.splashImage == null) {
                        menu.splashImage = new ImageHolder();
                        menu.splashImage.load(2054, null);
                    }
                    ResourceManager.refresh();
                    byte[] data = Game.strings[22].getBytes();
                    menu.setFonts((byte) 0, (byte) 1, (byte) 1, (byte) 1);
                    setupText(data, true, 136);
                    ColumnMenu.itemFont = 0;
                    Game.setTextStyle(Game.widgetCanvas.host, 1, -1);
                    menu.selectedColor = -16777216;
                    menu.normalColor = -16777216;
                    Game.setTextAlign(Game.textRenderer, ColumnMenu.itemFont);
                    int h = Game.screenHeight - Game.iconA.getHeight() - (Game.softKeyLeft << 1);
                    final Rect rect2 = Game.createRect(5, Game.iconA.height + (Game.softKeyLeft >> 1) + Game.softKeyLeft, Game.screenWidth - 10, h, 1);
                    Game.setClipRect(Game.widgetCanvas.host, rect2);
                    menu.setColumn(index, null, null, 16, -2, 0, -1, 0, -1, 1);
                    dialogWidth = Game.screenWidth;
                    dialogHeight = Game.screenHeight;
                    break;
                }
                default:
                    break;
            }
            ResourceManager.refresh();
        } else {
            selectedIndex = -1;
            previousIndex = -1;
            lastSelected = 0;
        }
    }

    void setupText(byte[] text, boolean visible, int kind) {
        Game.widgetCanvas.host.setStyle(Game.widgetStyle);
        Game.widgetStyle.savedAlpha = ColumnMenu.alpha;
        Game.widgetStyle.savedColor = menu.normalColor;
        Game.widgetStyle.savedBackColor = menu.shadowColor;
        Game.widgetCanvas.host.copyStyleTo(Game.widgetStyle);
        Game.widgetCanvas.copyStyleTo(Game.widgetSnapshot);
        Game.widgetSnapshot.slotInt16 = kind;
        if (visible) {
            Game.widgetSnapshot.slotInt7 = 6;
            Game.widgetSnapshot.slotInt5 = menu.highlightColor;
            Game.widgetSnapshot.slotInt6 = menu.shadowColor;
        } else {
            Game.widgetSnapshot.slotInt5 = 0;
            Game.widgetSnapshot.slotInt6 = 0;
            Game.widgetSnapshot.slotInt7 = 0;
        }
        Game.widgetSnapshot.slotFlag1 = false;
        Game.widgetSnapshot.slotFlag2 = false;
        Game.widgetCanvas.setStyle(Game.widgetSnapshot);
        Game.widgetCanvas.load(text, null);
    }

    public void updateCamera() {
        final int camX = Game.cameraX;
        final int camY = Game.cameraY;
        final int dx = game.battleWorld.player.bounds.x - Game.cameraX;
        final int dy = game.battleWorld.player.bounds.y - Game.cameraY;
        final int pw = game.battleWorld.player.bounds.width;
        final int ph = game.battleWorld.player.bounds.height;
        int shift = 0;
        final int aw = Game.layoutWidth;
        final int margin = TileMap.tileWidth * 2;
        final byte facing = game.battleWorld.player.facing;
        if (scrollSpeed > 10) {
            scrollSpeed--;
        }
        if (scrollSpeed > 20) {
            scrollSpeed = 20;
        }
        if (facing == 0) {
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
                } else if (dx < TileMap.tileWidth * 2 && game.audioPlayer != null && game.audioPlayer.hasContact) {
                    final Platform platform = game.audioPlayer.platforms[PlatformGroup.lastContactIndex];
                    int drift = 0;
                    if (platform.direction == 0) {
                        drift = platform.speed;
                    } else if (platform.direction == 1) {
                        drift = -platform.speed;
                    }
                    setCameraX(Game.cameraX + drift);
                }
            }
        } else {
            int right = dx + pw;
            if (right < rightBound || right > Game.screenWidth - pw - margin) {
                if (right > Game.screenWidth - margin) {
                    shift = Math.abs(right - Game.screenWidth);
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
                } else if (right > Game.screenWidth - margin && game.audioPlayer != null && game.audioPlayer.hasContact) {
                    final Platform platform = game.audioPlayer.platforms[PlatformGroup.lastContactIndex];
                    int drift = 0;
                    if (platform.direction == 0) {
                        drift = platform.speed;
                    } else if (platform.direction == 1) {
                        drift = -platform.speed;
                    }
                    setCameraX(Game.cameraX + drift);
                }
            }
        }
        if (dy < topBound) {
            int step = dy - topBound;
            if (camY > 0) {
                if (step >= 10) {
                    if (step - 10 > 5) {
                        scrollSpeed += 2;
                    }
                    step = scrollSpeed;
                }
                if (camY + step >= 0) {
                    Game.cameraY = camY + step;
                }
            }
        }
        final int newCamY = Game.cameraY;
        final int playerY = game.battleWorld.player.bounds.y - Game.cameraY;
        if (game.battleWorld.player.kind == 7) {
            if (bottomBound > aw) {
                bottomBound -= 10;
            }
        } else if (Math.abs(bottomBound - restBottom) >= 10) {
            bottomBound += 10;
        } else {
            bottomBound = restBottom;
        }
        if (playerY + ph > bottomBound) {
            int step = playerY + ph - bottomBound;
            if (newCamY + Game.screenHeight + step >= TileMap.pixelHeight) {
                step = TileMap.pixelHeight - newCamY - Game.screenHeight;
            }
            Game.cameraY = newCamY + step;
        } else if (playerY + ph < bottomBound && game.battleWorld.player.kind == 0) {
            int step = bottomBound - (playerY + ph);
            if (step >= 5) {
                step = 5;
            }
            if (newCamY > 0) {
                Game.cameraY = newCamY - step;
            }
        }
        if (Game.cameraY < 0) {
            Game.cameraY = 0;
        }
        if (Game.cameraX < 0) {
            Game.cameraX = 0;
        }
        if (Game.cameraX > TileMap.pixelWidth - Game.screenWidth) {
            Game.cameraX = TileMap.pixelWidth - Game.screenWidth;
        }
        if (Game.cameraY > TileMap.pixelHeight - Game.screenHeight) {
            Game.cameraY = TileMap.pixelHeight - Game.screenHeight;
        }
    }

    public void setCameraX(int x) {
        Game.cameraX = x;
        if (Math.abs(Game.cameraX) > TileMap.pixelWidth - Game.screenWidth) {
            Game.cameraX = TileMap.pixelWidth - Game.screenWidth;
            scrollSpeed = 10;
        }
        if (Game.cameraX < 0) {
            Game.cameraX = 0;
            scrollSpeed = 10;
        }
    }

    public void computeBounds() {
        leftBound = (short) (TileMap.tileWidth * 3);
        rightBound = (short) (Game.screenWidth - TileMap.tileWidth * 3);
        topBound = (short) (TileMap.tileHeight * Game.layoutColumns);
        bottomBound = (short) (Game.screenHeight - TileMap.tileHeight * 6);
        restBottom = bottomBound;
    }

    public void drawHud(final Graphics graphics) {
        Game.setTextStyle(Game.textRenderer, 1, -1);
        short energy = (short) game.battleWorld.player.energy;
        if (energy > 0 && energy * barWidth / 100 == 0) {
            energy = (short) (100 / barWidth + 1);
            game.battleWorld.player.energy = energy;
        }
        final short energyWidth = (short) (energy * barWidth / 100);
        final short timerWidth = (short) (game.battleWorld.player.maxEnergy * timerBarWidth / 100);
        graphics.setClip(0, 0, Game.screenWidth, Game.screenHeight);
        Game.spriteRenderer.drawImage(graphics, Game.iconB, 0, 0, 0, 0, Game.iconB.width, Game.iconB.height, 0, 1);
        Game.spriteRenderer.fillRect(graphics, hudTop, hudMargin, energyWidth, barThickness / barDivisor, -3073020, true);
        Game.spriteRenderer.fillRect(graphics, hudTop, hudMargin + barThickness / barDivisor, energyWidth, barThickness / barDivisor, -38577, true);
        Game.spriteRenderer.fillRect(graphics, hudTop, hudMargin + (barThickness << 1) / barDivisor, energyWidth, barThickness / barDivisor, -3073020, true);
        Game.spriteRenderer.fillRect(graphics, timerBarX, timerBarY, timerWidth, barThickness / barDivisor, -16726785, true);
        Game.spriteRenderer.fillRect(graphics, timerBarX, timerBarY + barThickness / barDivisor, timerWidth, barThickness / barDivisor, -10560513, true);
        Game.spriteRenderer.fillRect(graphics, timerBarX, timerBarY + (barThickness << 1) / barDivisor, timerWidth, barThickness / barDivisor, -16726785, true);
        if (game.unitWorld.units[0].hasTarget && game.unitWorld.units[0].moveIndex == 1) {
            int healthMax = 100;
            if (Game.levelIndex == 5 || Game.levelIndex == 7 || Game.levelIndex == 9) {
                healthMax = 40;
            }
            final short healthWidth = (short) (game.unitWorld.units[0].healthValue * healthBarWidth / healthMax);
            Game.spriteRenderer.fillRect(graphics, healthBarX - 1, healthBarY, healthBarWidth + 1, barThickness, -6710887, false);
            Game.spriteRenderer.fillRect(graphics, healthBarX, healthBarY + 1, healthBarWidth, barThickness - 1, -13421773, true);
            Game.spriteRenderer.fillRect(graphics, healthBarX, healthBarY + 1, healthWidth, barThickness - 1, -3073020, true);
        }
        Game.textRenderer.drawText(graphics, iconX, hudMargin - 2, ("x " + (BattleWorld.stageIndex + 1)).getBytes(), 0, 8);
    }

    public void drawArrows(final Graphics graphics) {
        final int half = arrowImage.width >> 1;
        if (Game.cameraX > 0) {
            Game.spriteRenderer.drawImage(graphics, arrowImage, 0, Game.screenHeight - half >> 1, half, 0, half, half, 0, 1);
        }
        if (Game.cameraX < TileMap.pixelWidth - Game.screenWidth) {
            Game.spriteRenderer.drawImage(graphics, arrowImage, Game.screenWidth - half, Game.screenHeight - half >> 1, 0, half, half, half, 0, 1);
        }
        if (Game.cameraY > 0) {
            Game.spriteRenderer.drawImage(graphics, arrowImage, Game.screenWidth - half >> 1, 0, 0, 0, half, half, 0, 1);
        }
        if (Game.cameraY < TileMap.pixelHeight - Game.screenHeight) {
            Game.spriteRenderer.drawImage(graphics, arrowImage, Game.screenWidth - half >> 1, Game.screenHeight - half, half, half, half, half, 0, 1);
        }
    }

    public void initGridLayout() {
        if (Game.iconA == null) {
            typeIndex = 0;
            Game.iconA = new ImageHolder();
            Game.iconA.load(2052, null);
            ResourceManager.refresh();
        }
        if (gridImage == null) {
            gridImage = new ImageHolder();
            gridImage.load(2049, null);
            gridMetrics = menu.parseTable(2058, 6);
            gridSlots = new int[10][4];
            gridSpacing = (Game.screenHeight - Game.iconA.height - Game.softKeyLeft - Game.softKeyRight - gridMetrics[0][3]) / 3;
            gridTop = Game.iconA.height + gridSpacing;
            int left = (Game.screenWidth >> 1) - gridMetrics[0][2];
            gridSlots = new int[][]{{left + gridMetrics[1][4], gridTop + gridMetrics[1][5], 1, 0}, {left + gridMetrics[2][4], gridTop + gridMetrics[2][5], 2, 0}, {left + gridMetrics[3][4], gridTop + gridMetrics[3][5], 3, 0}, {Game.screenWidth - left - gridMetrics[2][4] - gridMetrics[2][2], gridTop + gridMetrics[2][5], 2, 2}, {Game.screenWidth - left - gridMetrics[1][4] - gridMetrics[1][2], gridTop + gridMetrics[1][5], 1, 2}, {left + gridMetrics[8][4], gridTop + gridMetrics[8][5], 8, 0}, {left + gridMetrics[6][4], gridTop + gridMetrics[6][5], 6, 0}, {left + gridMetrics[7][4], gridTop + gridMetrics[7][5], 7, 0}, {Game.screenWidth - left - gridMetrics[7][4] - gridMetrics[7][2], gridTop + gridMetrics[7][5], 7, 2}, {Game.screenWidth - left - gridMetrics[6][4] - gridMetrics[6][2], gridTop + gridMetrics[6][5], 6, 2}};
            ResourceManager.refresh();
        }
    }

    public void drawGrid(final Graphics graphics) {
        Game.spriteRenderer.clear(graphics, -16777216);
        Game.spriteRenderer.drawImage(graphics, Game.iconA, Game.screenWidth - Game.iconA.width >> 1, 0, 0, 0, Game.iconA.width, Game.iconA.height, 0, 1);
        Game.setTextStyle(Game.textRenderer, 0, -1);
        Game.textRenderer.drawText(graphics, 0, Game.iconA.height - Game.softKeyLeft >> 1, Game.strings[34].getBytes(), 0, 32);
        Game.spriteRenderer.drawImage(graphics, gridImage, (Game.screenWidth >> 1) - gridMetrics[0][2], gridTop, gridMetrics[0][0], gridMetrics[0][1], gridMetrics[0][2], gridMetrics[0][3], 0, 1);
        Game.spriteRenderer.drawImage(graphics, gridImage, Game.screenWidth >> 1, gridTop, gridMetrics[0][0], gridMetrics[0][1], gridMetrics[0][2], gridMetrics[0][3], 2, 1);
        for (byte b = 0; b < Game.menuIndex; ++b) {
            if (b != Game.levelIndex) {
                Game.spriteRenderer.drawImage(graphics, gridImage, gridSlots[b][0], gridSlots[b][1], gridMetrics[gridSlots[b][2]][0], gridMetrics[gridSlots[b][2]][1], gridMetrics[gridSlots[b][2]][2], gridMetrics[gridSlots[b][2]][3], gridSlots[b][3], 1);
            }
        }
        if (Game.menuIndex == 9) {
            Game.spriteRenderer.drawImage(graphics, gridImage, gridSlots[9][0], gridSlots[9][1], gridMetrics[gridSlots[9][2]][0], gridMetrics[gridSlots[9][2]][1], gridMetrics[gridSlots[9][2]][2], gridMetrics[gridSlots[9][2]][3], gridSlots[9][3], 1);
        }
        if (Game.levelIndex == 9) {
            if (blinkTick % 2 == 0) {
                Game.spriteRenderer.drawImage(graphics, gridImage, (Game.screenWidth >> 1) - gridMetrics[5][2], gridTop + (gridMetrics[0][3] - gridMetrics[5][3] >> 1), gridMetrics[5][0], gridMetrics[5][1], gridMetrics[5][2], gridMetrics[5][3], 0, 1);
                Game.spriteRenderer.drawImage(graphics, gridImage, Game.screenWidth >> 1, gridTop + (gridMetrics[0][3] - gridMetrics[5][3] >> 1), gridMetrics[5][0], gridMetrics[5][1], gridMetrics[5][2], gridMetrics[5][3], 2, 1);
            }
            if (blinkTick++ == 2) {
                blinkTick = 0;
            }
        } else if (Game.levelIndex < 9) {
            if (blinkTick % 3 < 2) {
                Game.spriteRenderer.drawImage(graphics, gridImage, gridSlots[Game.levelIndex][0], gridSlots[Game.levelIndex][1], gridMetrics[gridSlots[Game.levelIndex][2]][0], gridMetrics[gridSlots[Game.levelIndex][2]][1], gridMetrics[gridSlots[Game.levelIndex][2]][2], gridMetrics[gridSlots[Game.levelIndex][2]][3], gridSlots[Game.levelIndex][3], 1);
            }
            if (blinkTick++ == 3) {
                blinkTick = 0;
            }
        }
        Game.setTextStyle(Game.textRenderer, 1, -1);
        String label = (Game.levelIndex + 1) + "/" + 10 + " " + Game.strings[130];
        if (Game.levelIndex == 9) {
            label = "All " + Game.strings[130];
        }
        if (Game.textRenderer.measureWidth(label.getBytes(), 1) >= Game.screenWidth) {
            String shown = (Game.levelIndex + 1) + "/" + 10 + " \n" + Game.strings[130];
            if (Game.levelIndex == 9) {
                shown = "All \n" + Game.strings[130];
            }
            // typewriter effect: reveal one more character per frame
            if (typeIndex < shown.length()) {
                shown = shown.substring(0, typeIndex);
                ++typeIndex;
            }
            Game.textRenderer.drawText(graphics, 0, Game.screenHeight - Game.softKeyLeft - Game.softKeyRight - gridSpacing, shown.getBytes(), 0, 32);
        } else {
            final int x = Game.screenWidth - Game.textRenderer.measureWidth(label.getBytes(), 1) >> 1;
            if (typeIndex < label.length()) {
                final String shown = label.substring(0, typeIndex);
                label = shown + "|";
                ++typeIndex;
            }
            Game.textRenderer.drawText(graphics, x, Game.screenHeight - Game.softKeyLeft - Game.softKeyRight - gridSpacing, label.getBytes(), 0, 8);
        }
        Game.drawMenuLabels(5, -1, graphics);
    }

    public void drawMessagePanel(final Graphics graphics, final String text, final int titleId, final int leftLabel, final int rightLabel) {
        if (Game.iconA == null) {
            Game.iconA = new ImageHolder();
            Game.iconA.load(2052, null);
            ResourceManager.refresh();
        }
        int h = 22;
        int x = Game.screenWidth - Game.iconA.width >> 1;
        Game.spriteRenderer.fillRect(graphics, 0, 0, Game.screenWidth, Game.screenHeight, -16777216, true);
        Game.spriteRenderer.drawImage(graphics, Game.iconA, x, h, 0, 0, Game.iconA.width, Game.iconA.height, 0, 1);
        Game.setTextStyle(Game.textRenderer, 0, -16777216);
        Game.textRenderer.drawText(graphics, 0, h + (Game.iconA.height - Game.softKeyLeft >> 1), Game.strings[titleId].getBytes(), 0, 32);
        Game.setTextStyle(Game.textRenderer, 1, -1);
        Game.textRenderer.drawText(graphics, 2, Game.screenHeight >> 1, text.getBytes(), 0, 33);
        Game.drawMenuLabels(leftLabel, rightLabel, graphics);
    }

    public void drawSplash(final Graphics graphics) {
        if (!Game.gameRunning) {
            initGridLayout();
            int h = (Game.screenHeight >> 1) / 8;
            Game.spriteRenderer.fillRect(graphics, 0, 0, Game.screenWidth, 0 + Game.tickCount * h, -16777216, true);
            Game.spriteRenderer.fillRect(graphics, 0, Game.screenHeight - Game.tickCount * h, Game.screenWidth, 0 + Game.tickCount * h, -16777216, true);
            if (Game.tickCount > 10) {
                Game.gameRunning = true;
            }
            ++Game.tickCount;
        }
    }

    public void checkLevelClear(final Graphics graphics) {
        if (game.battleWorld.player.kind == 0 || game.battleWorld.player.kind == 1) {
            if (Game.overlaps(game.battleWorld.player.bounds, game.areaRect)) {
                BattleWorld.pendingToggle = false;
                BattleWorld.moveLatched = false;
                game.pendingFrame = game.battleWorld.moveTable.lookup(game.battleWorld.player.kind, game.battleWorld.player.variant, 21, 0, game.battleWorld.player.flipped);
                game.setSpriteFrame(21, 0, game.pendingFrame);
                if (Game.menuIndex < 9 && Game.levelIndex >= Game.menuIndex) {
                    Game.menuIndex = (byte) (Game.levelIndex + 1);
                }
                if (MainCanvas.getInstance().savedState < Game.menuIndex) {
                    MainCanvas.getInstance().saveRecord();
                }
            }
        }
    }

    public void triggerPick() {
        byte kind = game.unitWorld.units[0].row;
        byte moveIndex = game.unitWorld.units[0].moveIndex;
        byte variant = game.unitWorld.units[0].column;
        boolean flipped = game.unitWorld.units[0].flipped;

        MoveTable table = game.unitWorld.moves[moveIndex];
        game.pendingFrame = table.lookup(kind, variant, 2, 0, flipped);
        game.setUnitFrame(2, 0, game.pendingFrame, 1, 0);
    }

    public void onPaint(Graphics graphics) {
        Game.frameTimer.update();
        if (game.inTransition) {
            game.renderFrame(graphics);
            if (Game.lastRound == 0) {
                startStage();
            } else if (Game.lastRound == 1) {
                resumeStage();
            } else if (Game.lastRound == 2) {
                startTutorial();
            }
            if (game.transitionProgress < 100) {
                Game.stage++;
            } else {
                game.transitionDone = true;
            }
        } else {
            if (Game.state == 1) {
                if (game.battleWorld.pressRight) {
                    Game.cameraX += TileMap.tileWidth;
                    if (Game.cameraX > TileMap.pixelWidth - Game.screenWidth) {
                        Game.cameraX = TileMap.pixelWidth - Game.screenWidth;
                    }
                } else if (game.battleWorld.pressLeft) {
                    Game.cameraX -= TileMap.tileWidth;
                    if (Game.cameraX < 0) {
                        Game.cameraX = 0;
                    }
                } else if (game.battleWorld.pressDown) {
                    Game.cameraY += TileMap.tileWidth;
                    if (Game.cameraY > TileMap.pixelHeight - Game.screenHeight) {
                        Game.cameraY = TileMap.pixelHeight - Game.screenHeight;
                    }
                } else if (game.battleWorld.pressUp) {
                    Game.cameraY -= TileMap.tileWidth;
                    if (Game.cameraY < 0) {
                        Game.cameraY = 0;
                    }
                }
                game.battleWorld.pressLeft = false;
                game.battleWorld.pressRight = false;
                game.battleWorld.pressUp = false;
                game.battleWorld.pressDown = false;
            }
            if ((Game.state == 0 && !game.inTransition) || Game.state == 9) {
                Softkeybar.mode = 1;
            } else {
                Softkeybar.mode = 0;
            }
            if (!menuOpen && Game.state == 0) {
                game.battleWorld.update();
                game.unitWorld.update();
                game.battleWorld.tick();
                if (!DialogState.locked && (game.battleWorld.player.kind != 8 || game.battleWorld.player.variant != 8)) {
                    game.uiController.trackRect(game.battleWorld.player.bounds);
                }
                updateCamera();
                if (Game.shootingActive) {
                    game.updateAnimation();
                }
                if (Game.levelIndex == 0) {
                    game.uiController.update();
                    game.uiController.flush();
                }
                Softkeybar.leftLabel = "Pause";
                Softkeybar.rightLabel = "Camera";
            }
            Game.spriteRenderer.clear(graphics, clearColor);
            if (Game.state != 7) {
                if (Game.state == 8) {
                    tutorial.render(graphics);
                } else {
                    if (Game.splashDone) {
                        Game.spriteRenderer.drawImage(graphics, backgroundImage, 0, 0, 0, 0, backgroundImage.width, backgroundImage.height, 0, 0);
                    }
                    tileMap.draw(graphics);
                    game.uiController.draw(graphics);
                    if (game.dialogState != null) {
                        game.dialogState.draw(graphics);
                    }
                    if (game.audioPlayer != null) {
                        game.audioPlayer.draw(graphics);
                    }
                    if (Game.shootingActive) {
                        game.drawHealthBar(graphics, game.scratchRect);
                    }
                    game.unitWorld.draw(graphics);
                    game.textBuffer.paintItems(graphics);
                    game.battleWorld.draw(graphics);
                    game.textBuffer.paintOverlay(graphics);
                    drawHud(graphics);
                    if (Game.exitActive) {
                        checkLevelClear(graphics);
                    }
                    if (Game.state == 1) {
                        drawArrows(graphics);
                        if (!menuOpen) {
                            Game.drawMenuLabels(-1, 1, graphics);
                        }
                    } else if (!menuOpen && Game.state == 0 && stepCounter < 100) {
                        ++stepCounter;
                        Game.setTextAlign(Game.textRenderer, 1);
                        if (stepCounter % 3 != 0) {
                            Game.textRenderer.drawText(graphics, 0, Game.screenHeight >> 3, Game.strings[137].getBytes(), 0, 32);
                            Game.textRenderer.drawText(graphics, 0, (Game.screenHeight >> 3) + Game.softKeyLeft + 5, Game.strings[138].getBytes(), 0, 32);
                        }
                    }
                    if (Game.state == 2 || Game.state == 3 || Game.state == 5) {
                        drawSplash(graphics);
                        if (Game.gameRunning) {
                            String text = "";
                            int leftLabel = -1;
                            int rightLabel = -1;
                            int titleId = -1;
                            if (Game.state == 2) {
                                text = Game.strings[37] + " " + (BattleWorld.stageIndex + 1);
                                titleId = 32;
                                leftLabel = 5;
                                rightLabel = -1;
                            }
                            if (Game.state == 3) {
                                text = Game.strings[35] + ".\n" + Game.strings[10];
                                titleId = 33;
                                leftLabel = 2;
                                rightLabel = 3;
                            }
                            if (Game.state == 5) {
                                text = "";
                                titleId = 34;
                                leftLabel = 5;
                                rightLabel = -1;
                            }
                            drawMessagePanel(graphics, text, titleId, leftLabel, rightLabel);
                            if (Game.state == 5) {
                                drawGrid(graphics);
                            }
                        }
                    }
                }
                if (Game.state == 9) {
                    if (messageState == 0) {
                        Game.spriteRenderer.fillRect(graphics, 0, textRect.y - (bandHeight >> 1), Game.screenWidth, textRect.height + (bandHeight >> 1), -16777216, true);
                        Game.spriteRenderer.fillRect(graphics, 0, textRect.y - (bandHeight >> 1), Game.screenWidth - 1, textRect.height + (bandHeight >> 1), -8618442, false);
                    } else {
                        Game.spriteRenderer.fillRect(graphics, 0, textRect.y - (bandHeight >> 1), Game.screenWidth, textRect.height + (bandHeight >> 1) + 1, -16777216, true);
                        Game.spriteRenderer.fillRect(graphics, 0, textRect.y - (bandHeight >> 1), Game.screenWidth - 1, textRect.height + (bandHeight >> 1) + 1, -8618442, false);
                        Game.spriteRenderer.drawImage(graphics, frameImage, 0, textRect.y - (bandHeight >> 1) - frameImage.height, 0, 0, frameImage.width, frameImage.height, 0, 1);
                        if (messageState == 1) {
                            Game.spriteRenderer.drawImage(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + labelImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            Game.spriteRenderer.drawImage(graphics, labelImageA, 0, textRect.y - (bandHeight >> 1), 0, 0, labelImageA.width, labelImageA.height, 0, 1);
                        } else if (messageState == 2 || messageState == 3) {
                            Game.spriteRenderer.drawImage(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + labelImageB.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            Game.spriteRenderer.drawImage(graphics, labelImageB, 0, textRect.y - (bandHeight >> 1), 0, 0, labelImageB.width, labelImageB.height, 0, 1);
                        } else if (messageState == 5) {
                            Game.spriteRenderer.drawImage(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + labelImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            Game.spriteRenderer.drawImage(graphics, choiceImageA, 0, textRect.y - (bandHeight >> 1), 0, 0, choiceImageA.width, choiceImageA.height, 0, 1);
                        } else if (messageState == 4) {
                            Game.spriteRenderer.drawImage(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + labelImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            Game.spriteRenderer.drawImage(graphics, choiceImageB, 0, textRect.y - (bandHeight >> 1), 0, 0, choiceImageB.width, choiceImageB.height, 0, 1);
                        } else if (messageState == 6) {
                            Game.spriteRenderer.drawImage(graphics, dialogIcon, 0, textRect.y - (bandHeight >> 1) + labelImageA.height, 0, 0, dialogIcon.width, dialogIcon.height, 0, 1);
                            Game.spriteRenderer.drawImage(graphics, choiceImageC, 0, textRect.y - (bandHeight >> 1), 0, 0, choiceImageC.width, choiceImageC.height, 0, 1);
                        }
                    }
                    scrollText.paint(graphics);
                    if (!menuOpen) {
                        Game.drawMenuLabels(5, -1, graphics);
                        if (scrollText.canScroll(2)) {
                            Game.drawMenuLabels(-1, 4, graphics);
                        }
                    }
                }
                if (menuOpen) {
                    if (selectedIndex == 0) {
                        Game.spriteRenderer.fillRect(graphics, (Game.screenWidth - dialogWidth >> 1) - 1, (Game.screenHeight - dialogHeight >> 1) - 1, dialogWidth + 2, dialogHeight + 2, -1, true);
                        if (Game.splashDone) {
                            Game.spriteRenderer.drawImage(graphics, backgroundImage, Game.screenWidth - dialogWidth >> 1, Game.screenHeight - dialogHeight >> 1, 0, 0, dialogWidth, dialogHeight, 0, 0);
                        } else {
                            Game.spriteRenderer.fillRect(graphics, Game.screenWidth - dialogWidth >> 1, Game.screenHeight - dialogHeight >> 1, dialogWidth, dialogHeight, -16777216, true);
                        }
                    } else {
                        Game.spriteRenderer.fillRect(graphics, (Game.screenWidth - dialogWidth >> 1) - 1, (Game.screenHeight - dialogHeight >> 1) - 1, dialogWidth + 2, dialogHeight + 2, -1, true);
                        Game.spriteRenderer.fillRect(graphics, Game.screenWidth - dialogWidth >> 1, Game.screenHeight - dialogHeight >> 1, dialogWidth, dialogHeight, -16777216, true);
                    }
                    menu.paint(graphics, selectedIndex, -1);
                }
            } else {
                menu.paint(graphics, selectedIndex, selectedIndex);
            }
        }
        Game.gameOver = menuOpen;
        if (!game.inTransition && !menuOpen) {
            Softkeybar.paintSoftkeys(graphics);
        }
        Game.spriteRenderer.flush(graphics);
    }
}
