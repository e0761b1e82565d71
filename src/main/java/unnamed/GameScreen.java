package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class GameScreen {
    public static boolean showLoadingImage;
    public static boolean stageReady;
    public static boolean introEnabled;
    public static boolean paused;
    public static boolean menuOpen;
    public static boolean dialogOpen;
    public static boolean effectsEnabled;
    public static boolean useFallbackText = false;
    public static boolean transitionActive = false;
    public static byte lineHeight0;
    public static byte lineHeight1;
    public static byte selectLabelWidth;
    public ImageHolder loadingImage;
    public static byte loadStep;
    public boolean ready;
    public boolean finished;
    public SlotManager slotManager;
    public static Renderer renderer;
    public static short screenWidth;
    public static short screenHeight;
    public static short viewWidth;
    public static short viewHeight;
    public static boolean soundEnabled;
    public static FrameTimer frameTimer;
    public static TextLayout textLayout;
    public static GameState textStyle;
    public static ScrollText scrollText;
    public static StateSnapshot scrollStyle;
    public static String[] texts;
    public static String[] fallbackTexts;
    public static Rect screenRect;
    public static int levelIndex;
    public static int stageIndex;
    public int progressLimit;
    public static byte difficulty = 0;
    public static int gameMode;
    public static int selectedOption;
    public static byte menuIndex;
    public BattleWorld battleWorld;
    public UnitWorld unitWorld;
    public static int cameraX;
    public static int cameraY;
    public static SceneData sceneData;
    public Point position;
    public UiController uiController;
    public PlatformGroup platformGroup;
    public MapAnimator mapAnimator;
    public GameStartState gameStartState;
    public static final int[] menuResourceIds = {10241, 10242};
    public static final int[][] stageResourceIds = {{11266, 11265, 17410}, {11266, 11265}, {11266, 11265, 17410}, {11266, 11265},
            {11266}, {11266}, {11266}, {11266}, {11266, 11265}, {11266}};
    public LevelInfo levelInfo;
    public static int state;
    public static int previousState;
    public static boolean stateChanged = false;
    public static ImageHolder backgroundImage;
    public static ImageHolder overlayImage;
    public static byte animFrame = 0;
    public static boolean effectActive = false;
    public static long effectElapsed = 0L;
    public Rect viewRect;
    public static boolean inputLocked;
    public static boolean redrawNeeded;
    public Rect clipRect;
    public static boolean messagePending;
    public static boolean modeCompleted;
    public static int menuOffset;
    public static int menuWidth;
    public int progressPercent;
    public static int selectedIndex;

    public void clampCamera(short tileX, short tileY) {
        cameraX = tileX * TileMap.tileWidth - PlayerState.viewOffsetX <= 0 ? 0 : tileX * TileMap.tileWidth - PlayerState.viewOffsetX;
        cameraY = tileY * TileMap.tileHeight - (screenHeight - PlayerState.viewOffsetY) <= 0 ? 0 : tileY * TileMap.tileHeight - (screenHeight - PlayerState.viewOffsetY);
        if (cameraY + screenHeight > TileMap.pixelHeight) {
            cameraY = TileMap.pixelHeight - screenHeight;
        }
    }

    public void initStage() {
        if (loadStep == 5) {
            showLoadingImage = true;
            stageReady = true;
            introEnabled = true;
            paused = false;
            menuOpen = false;
            dialogOpen = false;
            effectsEnabled = false;
            effectsEnabled = true;
            transitionActive = false;
            stageReady = true;
            paused = false;
        }
        if (loadStep == 6) {
            this.position = new Point();
            this.viewRect = new Rect();
            this.clipRect = new Rect();
            sceneData = new SceneData();
            frameTimer = new FrameTimer();

            screenRect = new Rect();
            screenRect.set(0, 0, screenWidth, screenHeight);
            this.slotManager = SlotManager.getInstance();
            textLayout = new TextLayout(screenRect);
            textStyle = new GameState(textLayout);
            scrollText = new ScrollText(screenRect);
            scrollStyle = new StateSnapshot(scrollText);
            renderer = new Renderer(screenWidth, screenHeight);
        }

        if (loadStep == 7) {
            SlotItem leftItem = new SlotItem();
            leftItem.init(4100, null);
            this.slotManager.setSlot(0, leftItem);
            leftItem.setMode(2);
            SlotItem rightItem = new SlotItem();
            rightItem.init(4101, null);
            this.slotManager.setSlot(1, rightItem);
            rightItem.setMode(2);
        }

        if (loadStep == 8) {
            // pick the string table for the device locale; unknown locales use the fallback table
            if (TemplateMIDlet.locale == null || TemplateMIDlet.locale.equals("en") || TemplateMIDlet.locale.equals("en-GB")) {
                useFallbackText = false;
                texts = new String[this.countStrings(4102)];
                this.loadStrings(4102, texts);
            } else if (TemplateMIDlet.locale.equals("fr") || TemplateMIDlet.locale.equals("fr-FR")) {
                useFallbackText = false;
                texts = new String[this.countStrings(41984)];
                this.loadStrings(41984, texts);
            } else if (TemplateMIDlet.locale.equals("it") || TemplateMIDlet.locale.equals("it-IT")) {
                useFallbackText = false;
                texts = new String[this.countStrings(37889)];
                this.loadStrings(37889, texts);
            } else if (TemplateMIDlet.locale.equals("de") || TemplateMIDlet.locale.equals("de-DE")) {
                useFallbackText = false;
                texts = new String[this.countStrings(38914)];
                this.loadStrings(38914, texts);
            } else if (TemplateMIDlet.locale.equals("es") || TemplateMIDlet.locale.equals("es-ES")) {
                useFallbackText = false;
                texts = new String[this.countStrings(31746)];
                this.loadStrings(31746, texts);
            } else if (TemplateMIDlet.locale.equals("ptbr") || TemplateMIDlet.locale.equals("pt-Br")) {
                useFallbackText = false;
                texts = new String[this.countStrings(40960)];
                this.loadStrings(40960, texts);
            } else {
                useFallbackText = true;
            }

            if (useFallbackText) {
                fallbackTexts = new String[this.countStrings(4103)];
                this.loadStrings(4103, fallbackTexts);
            }

            this.progressLimit = 25;
        }

        if (loadStep == 9) {
            lineHeight0 = (byte) SlotManager.getInstance().getSlotValue((byte) 0);
            lineHeight1 = (byte) SlotManager.getInstance().getSlotValue((byte) 1);
            selectLabelWidth = (byte) textLayout.measureWidth("Select".getBytes(), 1);
            if (screenHeight >= 280) {
                menuOffset = 10;
                menuWidth = 220;
            } else {
                menuOffset = 3;
                menuWidth = 100;
            }

        }
    }

    public static void resetTextState(TextLayout state, int defaultColor) {
        if (state != null) {
            state.getStyle(textStyle);
            textStyle.savedColor = defaultColor;
            state.setStyle(textStyle);
        }
    }

    public static int measureText(byte font, int count) {
        return textLayout.charWidth(font) * count + (count - 1) * textStyle.savedWidth;
    }

    public void renderFrame(Graphics graphics) {
        renderer.drawBorder(graphics, 0, 0, screenWidth, screenHeight, -16777216, true);
        this.progressPercent = loadStep * 100 / 25;
        if (this.progressPercent >= 100) {
            this.progressPercent = 100;
        }

        setTextStyle(textLayout, 0, -1);
        if (showLoadingImage) {
            renderer.drawImageRegion(graphics, loadingImage, (screenWidth >> 1) - (loadingImage.width >> 2), ((screenHeight - loadingImage.height) >> 1) - this.slotManager.getSlotValue((byte) textStyle.savedAlpha), loadStep % 2 * (loadingImage.width >> 1), 0, loadingImage.width >> 1, loadingImage.height, 0, 0);
        }

        int barWidth = screenWidth / 100 * 100 + 4;
        int margin = screenHeight / 100 + 5;
        int textY = screenHeight - 2 * margin - 10;
        if (showLoadingImage) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            renderer.drawImageRegion(graphics, this.loadingImage, 0, screenHeight - this.loadingImage.getHeight() >> 1, 0, 0, this.loadingImage.getWidth(), this.progressPercent * (this.loadingImage.getHeight() / 100), 0, 0);
        }

        if (loadStep >= 25) {
            textLayout.drawText(graphics, 0, textY - 2 * lineHeight0, texts[13].getBytes(), 0, 32);
        }
    }

    public static void setTextAlign(TextLayout state, int align) {
        if (state != null) {
            state.getStyle(textStyle);
            textStyle.savedAlpha = align;
            state.setStyle(textStyle);
        }

    }

    public static void setTextStyle(TextLayout state, int align, int color) {
        if (state != null) {
            state.getStyle(textStyle);
            textStyle.savedAlpha = align;
            textStyle.savedColor = color;
            state.setStyle(textStyle);
        }

    }

    public static void drawSoftKeys(int leftIndex, int rightIndex, Graphics graphics) {
        setTextStyle(textLayout, 1, -1);
        if (leftIndex != -1 && texts[leftIndex] != null) {
            textLayout.drawText(graphics, 2, 0, texts[leftIndex].getBytes(), 0, 12);
        }

        if (rightIndex != -1 && texts[rightIndex] != null) {
            textLayout.drawText(graphics, -2, 0, texts[rightIndex].getBytes(), 0, 20);
        }

    }

    // reads '#'-terminated lines; '~' marks a line break inside an entry
    public void loadStrings(int index, String[] strings) {
        int i = 0;
        int line = 0;
        byte[] data = ResourceManager.getResource(index);
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        char c = (char) stream.read();

        while (c != 35) {
            strings[line] = "";

            while (c != 10 && c != 13) {
                if (c == 126) {
                    strings[line] = strings[line] + '\n';
                } else {
                    strings[line] = strings[line] + c;
                }

                c = (char) stream.read();
            }

            c = (char) stream.read();
            if (c == 10 || c == 13) {
                c = (char) stream.read();
            }

            ++line;
        }

        data = null;
    }

    public int countStrings(int index) {
        int i = 0;
        int count = 0;
        byte[] data = ResourceManager.getResource(index);
        ByteArrayInputStream stream = new ByteArrayInputStream(data);

        for (int c = stream.read(); (char) c != 35; c = stream.read()) {
            if ((char) c == 10) {
                ++count;
            }
        }

        data = null;
        return count;
    }

    public static void setClipRect(TextLayout state, Rect rect) {
        if (state != null) {
            state.getStyle(textStyle);
            textStyle.rect.copyFrom(rect);
            state.setStyle(textStyle);
        }
    }

    // height is rounded down to a whole number of text lines of the given font
    public static Rect createRect(int x, int y, int width, int maxHeight, int font) {

        Rect rect = new Rect();
        int height = (maxHeight + textStyle.savedWidth) / (SlotManager.getInstance().getSlotValue((byte) font) + textStyle.savedWidth) * (SlotManager.getInstance().getSlotValue((byte) font) + textStyle.savedWidth);
        rect.x = x;
        rect.y = y;
        rect.width = width;
        rect.height = height;
        return rect;
    }

    public static void resetTextState(TextLayout state) {
        if (state != null && textStyle != null) {
            state.getStyle(textStyle);
            textStyle.savedX = 1;
            textStyle.savedWidth = 2;
            textStyle.savedBackColor = 0;
            textStyle.savedColor = -16777216;
            textStyle.savedAlpha = 0;
            textStyle.rect.copyFrom(screenRect);
            state.setStyle(textStyle);
        }
    }

    public static void setupWidgets(ScrollText widget) {
        if (widget != null && scrollStyle != null) {
            resetTextState(widget.layout);
            widget.reset();
            widget.getStyle(scrollStyle);
            scrollStyle.slotByte1 = -77;
            scrollStyle.slotByte2 = -76;
            scrollStyle.slotByte3 = -79;
            scrollStyle.slotByte4 = -78;
            scrollStyle.slotFlag1 = false;
            scrollStyle.slotFlag2 = false;
            scrollStyle.slotInt5 = -65536;
            scrollStyle.slotInt6 = -1;
            scrollStyle.slotInt7 = 4;
            scrollStyle.slotInt15 = textLayout.charWidth((byte) 1) + textStyle.savedWidth;
            scrollStyle.rowPadding = 8;
            widget.setStyle(scrollStyle);
        }
    }

    // returns side flags describing how the first rect overlaps the second

    public int intersectFlags(Rect camera, Rect hitbox) {
        int flags = 0;
        if (camera.x + camera.width >= hitbox.x && camera.x <= hitbox.x + hitbox.width && camera.y + camera.height >= hitbox.y && camera.y <= hitbox.y + hitbox.height) {
            if (camera.y + camera.height >= hitbox.y && camera.y + camera.height <= hitbox.y + hitbox.height && camera.y < hitbox.y && camera.x + camera.width / 2 >= hitbox.x && camera.x + camera.width / 2 <= hitbox.x + hitbox.width) {
                flags = 2;
            }

            if (camera.y + camera.height / 2 <= hitbox.y) {
                flags |= 32;
            }

            if (camera.y + camera.height >= hitbox.y && camera.y < hitbox.y && camera.x + camera.width / 2 > hitbox.x && camera.x + camera.width / 2 < hitbox.x + hitbox.width) {
                flags |= 16;
            }

            if (camera.y >= hitbox.y + hitbox.height && camera.y <= hitbox.y && camera.y + camera.height > hitbox.y + hitbox.height) {
                flags |= 4;
            }

            if (camera.x + camera.width >= hitbox.x && camera.x < hitbox.x && camera.y + camera.height > hitbox.y && camera.y < hitbox.y + hitbox.height) {
                flags |= 1;
            }

            if (camera.x <= hitbox.x + hitbox.width && camera.x + camera.width >= hitbox.x + hitbox.width && camera.y + camera.height > hitbox.y && camera.y < hitbox.y + hitbox.height) {
                flags |= 8;
            }

            return flags;
        } else {
            return flags;
        }
    }

    public static boolean overlaps(Rect first, Rect second) {
        if (first.x + first.width <= second.x || first.x >= second.x + second.width || first.y + first.height < second.y || first.y >= second.y + second.height) {
            return false;
        }

        return true;
    }

    public void setSpriteFrame(int phase, int frameIndex, Point offset) {
        battleWorld.sprite.animationIndex = (byte) phase;
        battleWorld.sprite.frameIndex = (byte) frameIndex;
        battleWorld.sprite.bounds.x += offset.x;
        battleWorld.sprite.bounds.y += offset.y;
        FrameData frame = battleWorld.animationSet.animations[battleWorld.sprite.animationIndex];

        battleWorld.sprite.bounds.width = frame.frames[battleWorld.sprite.frameIndex].srcY;
        battleWorld.sprite.bounds.height = frame.frames[battleWorld.sprite.frameIndex].width;
    }

    public void setUnitFrame(int phase, int frameIndex, Point offset, int setIndex, int unitIndex) {
        unitWorld.units[unitIndex].animationIndex = (byte) phase;
        unitWorld.units[unitIndex].frameIndex = (byte) frameIndex;
        unitWorld.units[unitIndex].collisionBox.x += offset.x;
        unitWorld.units[unitIndex].collisionBox.y += offset.y;
        FrameData frame = unitWorld.animationSets[setIndex].animations[phase];
        unitWorld.units[unitIndex].collisionBox.width = frame.frames[frameIndex].srcY;
        unitWorld.units[unitIndex].collisionBox.height = frame.frames[frameIndex].width;
    }

    public byte isOnScreen(Rect cameraPane, int cameraX, int cameraY) {
        if ((Math.abs(cameraX) <= cameraPane.x && Math.abs(cameraX) + screenWidth >= cameraPane.x || Math.abs(cameraX) <= cameraPane.x + cameraPane.width && Math.abs(cameraX) + screenWidth >= cameraPane.x + cameraPane.width || cameraPane.x <= Math.abs(cameraX) && cameraPane.x + cameraPane.width >= Math.abs(cameraX)) && (Math.abs(cameraY) <= cameraPane.y && Math.abs(cameraY) + screenHeight >= cameraPane.y || Math.abs(cameraY) <= cameraPane.y + cameraPane.height && Math.abs(cameraY) + screenHeight >= cameraPane.y + cameraPane.height || cameraPane.y <= Math.abs(cameraY) && cameraPane.y + cameraPane.height >= Math.abs(cameraY))) {
            return 1;
        }

        return 0;
    }

    public void updateAnimation() {
        int frameDuration = 133;
        effectElapsed += (long) frameTimer.getElapsedMs();
        animFrame = (byte) (int) (effectElapsed / 133L);
    }

    // draws a band that rises over the clip area frame by frame, then flashes between two colors
    public void drawHealthBar(Graphics graphics, Rect clip) {
        int color = 1342242560;
        int offset = 0;
        int steps = 6;
        int segment = (clip.y + clip.height) / steps;
        Rect result = new Rect();
        result.x = clip.x;
        result.y = clip.y + clip.height - segment;
        result.width = clip.width;
        result.height = segment;
        switch (animFrame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                result.y -= animFrame * segment;
                result.height += animFrame * segment;
                break;

            case 7:
            case 8:
                color = 1357905408;
                result.y -= 6 * segment;
                result.height += 6 * segment;
                break;

            case 9:
            case 10:
                color = 1342242560;
                result.y -= 6 * segment;
                result.height += 6 * segment;
                break;

            case 11:
            case 12:
                color = 1357905408;
                result.y -= 6 * segment;
                result.height += 6 * segment;
                break;

            case 13:
            case 14:
                color = 1342242560;
                result.y -= 6 * segment;
                result.height += 6 * segment;
                break;

            default:
                effectActive = false;
                MainCanvas.getInstance().showSoftKey((byte) 5);
                if (messagePending) {
                    if (gameMode == 0 || gameMode == 2) {
                        modeCompleted = true;
                    }

                    state = 9;
                    PlayerState.setInputMode((byte) 1);
                    setTextAlign(PlayerState.dialog.layout, 1);
                    PlayerState.showMessage(texts[UiController.endMessageIndex].getBytes(), false, 160);
                }
                break;
        }

        if (effectActive && effectsEnabled) {
            for (int i = 0; i < 3; i++) {
                result.x = clip.x - cameraX;
                result.width = clip.width;
                result.x += i * 6;
                result.width -= i * 6 * 2;
                renderer.drawBorder(graphics, result.x, result.y - cameraY, result.width, result.height, color, true);
            }

        }
    }

    public void selectLanguage(int language) {
        switch (language) {
            case 0:
                texts = new String[this.countStrings(4102)];
                this.loadStrings(4102, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("Select".getBytes(), 1);
                return;

            case 1:
                texts = new String[this.countStrings(37889)];
                this.loadStrings(37889, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("Successivo".getBytes(), 1);
                return;

            case 2:
                texts = new String[this.countStrings(31746)];
                this.loadStrings(31746, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("Seleccionar".getBytes(), 1);
                return;

            case 3:
                texts = new String[this.countStrings(38914)];
                this.loadStrings(38914, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("Volgende".getBytes(), 1);
                return;

            case 4:
                texts = new String[this.countStrings(41984)];
                this.loadStrings(41984, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("S\u00c3\u00a9lectionner".getBytes(), 1);
                return;

            case 5:
                texts = new String[this.countStrings(40960)];
                this.loadStrings(40960, texts);
                selectLabelWidth = (byte) textLayout.measureWidth("Selecionar".getBytes(), 1);
                break;

            default:
                break;
        }
    }
}
