/*
 * Holds the shared screen state and helpers for a MIDP game screen: a staged start-up, the loading
 * screen, text styling, string tables, rectangle tests, sprite frame changes and a timed alarm
 * effect. initStage runs only the block that matches loadStep, so the caller must step loadStep
 * through 5 to 9 in order: step 6 creates the layouts and the shared textStyle, step 7 registers
 * fonts in the SlotManager, step 8 loads strings, and step 9 measures text with those fonts. The
 * static setText helpers each copy a layout's style into textStyle, change fields and push it
 * back, so they need step 6 to have run first. drawAlarmBand reads the animFrame that
 * updateAnimation derives from frameTimer.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;

import main.TemplateMIDlet;

public class GameScreen {
    public static boolean showSplash;
    public static boolean stageReady;
    public static boolean introEnabled;
    public static boolean paused;
    public static boolean menuOpen;
    public static boolean dialogOpen;
    public static boolean effectsEnabled;
    /**
     * Set to true in step 8 when the device locale matches none of the known tables. languageNames
     * is then loaded and strings is left for selectLanguage to fill.
     */
    public static boolean askLanguage = false;
    public static boolean transitionActive = false;
    /**
     * Line heights of fonts 0 and 1, read in step 9 after step 7 registered the fonts, stored as
     * bytes.
     */
    public static byte lineHeight0;
    public static byte lineHeight1;
    /**
     * Pixel width of the select label in font 1. Step 9 and selectLanguage both recompute it.
     */
    public static byte selectLabelWidth;
    public ImageHolder transitionImage;
    /**
     * Chooses which initStage block runs; only 5 to 9 do anything there. drawLoading turns it into
     * a percentage of 25 steps.
     */
    public static byte loadStep;
    public boolean inTransition;
    public boolean transitionDone;
    public SlotManager slotManager;
    public static ClipCanvas spriteRenderer;
    public static short screenWidth;
    public static short screenHeight;
    public static short scrollX;
    public static short scrollY;
    public static boolean soundEnabled;
    public static FrameTimer frameTimer;
    public static TextLayout textRenderer;
    /**
     * Scratch style shared by all text helpers. Between calls it holds whatever the last layout
     * copied into it.
     */
    public static GameState textStyle;
    public static ScrollText menuScrollText;
    public static StateSnapshot scrollStyle;
    public static String[] strings;
    public static String[] languageNames;
    public static Rect fullRect;
    public static int levelIndex;
    public int soundLabelId;
    public static byte difficulty = 0;
    public static int selectedOption;
    public static byte unlockedLevel;
    public BattleWorld battleWorld;
    public UnitWorld unitWorld;
    /**
     * Camera offset in pixels, set by clampCamera. drawAlarmBand subtracts it from world
     * coordinates.
     */
    public static int cameraX;
    public static int cameraY;
    public static SceneData sceneData;
    public static DataInputStream dataStream;
    public Point frameOffset;
    public UiController uiController;
    public PlatformGroup platformGroup;
    public MapAnimator mapAnimator;
    public DialogState dialogState;
    public static final int[] playerSheetIds = {10241, 10242};
    public static final int[][] stageResourceIds = {{11266, 11265, 17410}, {11266, 11265}, {11266, 11265, 17410}, {11266, 11265},
            {11266}, {11266}, {11266}, {11266}, {11266, 11265}, {11266}};
    public MenuScreen npcs;
    public static int state;
    public static int previousState;
    public static boolean stateChanged = false;
    public static ImageHolder backgroundImage;
    public static ImageHolder overlayImage;
    /**
     * Number of whole 133 ms periods counted in effectElapsed. drawAlarmBand switches on it.
     */
    public static byte animFrame = 0;
    public static boolean shootingActive = false;
    public static long effectElapsed = 0L;
    public Rect exitRect;
    public static boolean inputLocked;
    public static boolean redrawNeeded;
    public Rect scratchRect;
    public static boolean alarmActive;
    public static boolean roundFinished;
    /**
     * Both are chosen in step 9 from the screen height.
     */
    public static int topBoundTiles;
    public static int fallBottom;
    public int progressPercent;
    public static int selectedIndex;
    public static boolean splashDone;
    public static boolean curtainClosed;
    public static boolean exitActive;
    public static int loadMode;
    public static int curtainStep;
    public static int languageIndex;
    public static int lastMenuItem;
    public static int hudTop;
    public static int lastMode;
    public static ImageHolder titleBarImage;
    public static ImageHolder hudImage;

    /**
     * Places the tile so it sits leftBound pixels from the left edge and topBound pixels above the
     * bottom, with each axis floored at 0. Only the bottom is clamped to the map, and this runs
     * after the floor, so a map shorter than the screen gives a negative cameraY. Example:
     * tileWidth 16, tileX 10, leftBound 40 gives cameraX 120; tileX 2 gives 32-40, which floors to
     * 0.
     */
    public void clampCamera(short tileX, short tileY) {
        cameraX = tileX * TileMap.tileWidth - PlayerState.leftBound <= 0 ? 0 : tileX * TileMap.tileWidth - PlayerState.leftBound;
        cameraY = tileY * TileMap.tileHeight - (screenHeight - PlayerState.topBound) <= 0 ? 0 : tileY * TileMap.tileHeight - (screenHeight - PlayerState.topBound);
        if (cameraY + screenHeight > TileMap.pixelHeight) {
            cameraY = TileMap.pixelHeight - screenHeight;
        }
    }

    /**
     * Each call runs only the block for the current loadStep, so one call per step is needed for
     * the whole set-up.
     */
    public void initStage() {
        if (loadStep == 5) {
            showSplash = true;
            stageReady = true;
            introEnabled = true;
            paused = false;
            menuOpen = false;
            dialogOpen = false;
            effectsEnabled = false;
            effectsEnabled = true;
            transitionActive = false;
            splashDone = true;
            paused = false;
        }
        if (loadStep == 6) {
            // fullRect must be sized before the layouts below, because they are built on it.
            this.frameOffset = new Point();
            this.exitRect = new Rect();
            this.scratchRect = new Rect();
            sceneData = new SceneData();
            frameTimer = new FrameTimer();

            fullRect = new Rect();
            fullRect.set(0, 0, screenWidth, screenHeight);
            // slotManager has to be assigned here because step 7 registers fonts through it.
            this.slotManager = SlotManager.getInstance();
            textRenderer = new TextLayout(fullRect);
            textStyle = new GameState(textRenderer);
            menuScrollText = new ScrollText(fullRect);
            scrollStyle = new StateSnapshot(menuScrollText);
            spriteRenderer = new ClipCanvas(screenWidth, screenHeight);
        }

        if (loadStep == 7) {
            // Each font is initialised, placed in its slot, and then given a spacing of 2.
            BitmapFont font0 = new BitmapFont();
            font0.init(4100, null);
            this.slotManager.setFont(0, font0);
            font0.setSpacing(2);
            BitmapFont font1 = new BitmapFont();
            font1.init(4101, null);
            this.slotManager.setFont(1, font1);
            font1.setSpacing(2);
        }

        if (loadStep == 8) {
            // pick the string table for the device locale; an unknown locale loads the language list to ask for one
            if (TemplateMIDlet.locale == null || TemplateMIDlet.locale.equals("en") || TemplateMIDlet.locale.equals("en-GB")) {
                askLanguage = false;
                // The array is sized by countStrings and then filled by loadStrings from the same
                // resource, so both must count entries the same way.
                strings = new String[this.countStrings(4102)];
                this.loadStrings(4102, strings);
            } else if (TemplateMIDlet.locale.equals("fr") || TemplateMIDlet.locale.equals("fr-FR")) {
                askLanguage = false;
                strings = new String[this.countStrings(41984)];
                this.loadStrings(41984, strings);
            } else if (TemplateMIDlet.locale.equals("it") || TemplateMIDlet.locale.equals("it-IT")) {
                askLanguage = false;
                strings = new String[this.countStrings(37889)];
                this.loadStrings(37889, strings);
            } else if (TemplateMIDlet.locale.equals("de") || TemplateMIDlet.locale.equals("de-DE")) {
                askLanguage = false;
                strings = new String[this.countStrings(38914)];
                this.loadStrings(38914, strings);
            } else if (TemplateMIDlet.locale.equals("es") || TemplateMIDlet.locale.equals("es-ES")) {
                askLanguage = false;
                strings = new String[this.countStrings(31746)];
                this.loadStrings(31746, strings);
            } else if (TemplateMIDlet.locale.equals("ptbr") || TemplateMIDlet.locale.equals("pt-BR")) {
                askLanguage = false;
                strings = new String[this.countStrings(40960)];
                this.loadStrings(40960, strings);
            } else {
                askLanguage = true;
            }

            // When a choice is needed, strings is not set here, so on first start it stays null
            // until selectLanguage runs.
            if (askLanguage) {
                languageNames = new String[this.countStrings(4103)];
                this.loadStrings(4103, languageNames);
            }

            this.soundLabelId = 25;
        }

        if (loadStep == 9) {
            // Depends on the fonts that step 7 put into slots 0 and 1.
            lineHeight0 = (byte) SlotManager.getInstance().getLineHeight((byte) 0);
            lineHeight1 = (byte) SlotManager.getInstance().getLineHeight((byte) 1);
            selectLabelWidth = (byte) textRenderer.measureWidth("Select".getBytes(), 1);
            // Screens 280 px tall or more use 10 and 220; shorter screens use 3 and 100.
            if (screenHeight >= 280) {
                topBoundTiles = 10;
                fallBottom = 220;
            } else {
                topBoundTiles = 3;
                fallBottom = 100;
            }

        }
    }

    /**
     * Copies the layout's style, changes only the color and applies it again; a null layout is
     * ignored.
     */
    public static void setTextColor(TextLayout layout, int color) {
        if (layout != null) {
            layout.copyStyleTo(textStyle);
            textStyle.color = color;
            layout.setStyle(textStyle);
        }
    }

    public static int linesHeight(byte font, int count) {
        // Spacing is counted only between lines. Example: line height 10, spacing 2, count 3 gives
        // 30 + 4 = 34. A count of 0 gives minus the spacing.
        return textRenderer.lineHeight(font) * count + (count - 1) * textStyle.lineSpacing;
    }

    public void drawLoading(Graphics graphics) {
        spriteRenderer.drawBorder(graphics, 0, 0, screenWidth, screenHeight, -16777216, true);
        // Maps step to percent over 25 steps, so step 10 gives 40; the cap keeps steps past 25 at
        // 100.
        this.progressPercent = loadStep * 100 / 25;
        if (this.progressPercent >= 100) {
            this.progressPercent = 100;
        }

        setTextStyle(textRenderer, 0, -1);
        // The transition image is read as two side-by-side frames: loadStep % 2 picks the left or
        // right half, so the frame alternates on each step. The half-width frame is centred
        // horizontally and raised by one line of the current font.
        if (showSplash) {
            spriteRenderer.drawImageRegion(graphics, transitionImage, (screenWidth >> 1) - (transitionImage.width >> 2), ((screenHeight - transitionImage.height) >> 1) - this.slotManager.getLineHeight((byte) textStyle.fontIndex), loadStep % 2 * (transitionImage.width >> 1), 0, transitionImage.width >> 1, transitionImage.height, 0, 0);
        }

        int barWidth = screenWidth / 100 * 100 + 4;
        int margin = screenHeight / 100 + 5;
        // Baseline for the bottom prompt, two margins plus 10 px above the bottom edge.
        int textY = screenHeight - 2 * margin - 10;
        if (showSplash) {
            graphics.setColor(0, 0, 0);
            graphics.fillRect(0, 0, screenWidth, screenHeight);
            // Shows the image from its top down to a height that matches progress. Example: image
            // height 80 at 40% shows the top 32 rows.
            spriteRenderer.drawImageRegion(graphics, this.transitionImage, 0, screenHeight - this.transitionImage.getHeight() >> 1, 0, 0, this.transitionImage.getWidth(), this.progressPercent * this.transitionImage.getHeight() / 100, 0, 0);
        }

        // At step 25 or later, draws entry 13 of strings near the bottom; strings must be loaded
        // by then.
        if (loadStep >= 25) {
            textRenderer.drawText(graphics, 0, textY - 2 * lineHeight0, strings[13].getBytes(), 0, 32);
        }
    }

    /**
     * Same copy, change and apply pattern as setTextColor, but for the font index.
     */
    public static void setTextFont(TextLayout layout, int font) {
        if (layout != null) {
            layout.copyStyleTo(textStyle);
            textStyle.fontIndex = font;
            layout.setStyle(textStyle);
        }

    }

    /**
     * Sets both font and color in one pass through the shared style.
     */
    public static void setTextStyle(TextLayout layout, int font, int color) {
        if (layout != null) {
            layout.copyStyleTo(textStyle);
            textStyle.fontIndex = font;
            textStyle.color = color;
            layout.setStyle(textStyle);
        }

    }

    /**
     * Both labels use font 1. An index of -1 or a null entry skips that side, so either label can
     * be drawn alone.
     */
    public static void drawMenuLabels(int leftIndex, int rightIndex, Graphics graphics) {
        setTextStyle(textRenderer, 1, -1);
        if (leftIndex != -1 && strings[leftIndex] != null) {
            textRenderer.drawText(graphics, 2, 0, strings[leftIndex].getBytes(), 0, 12);
        }

        if (rightIndex != -1 && strings[rightIndex] != null) {
            textRenderer.drawText(graphics, -2, 0, strings[rightIndex].getBytes(), 0, 20);
        }

    }

    // reads '#'-terminated lines; '~' marks a line break inside an entry
    public void loadStrings(int resourceId, String[] strings) {
        // Bytes are cast straight to char, so each byte becomes one character without any
        // multi-byte decoding.
        int line = 0;
        byte[] data = ResourceManager.loadBytes(resourceId);
        ByteArrayInputStream stream = new ByteArrayInputStream(data);
        // The first byte is read before the loop so that every line starts with a check for the
        // terminating '#'.
        char c = (char) stream.read();

        while (c != 35) {
            strings[line] = "";

            // Collects characters until a CR or LF ends the entry.
            while (c != 10 && c != 13) {
                if (c == 126) {
                    strings[line] = strings[line] + '\n';
                } else {
                    strings[line] = strings[line] + c;
                }

                c = (char) stream.read();
            }

            // Reads past the line ending; if the next byte is the second half of a CR LF pair it
            // is skipped too. Example: "Hi~there\r\nOK\r\n#" gives "Hi\nthere" and "OK".
            c = (char) stream.read();
            if (c == 10 || c == 13) {
                c = (char) stream.read();
            }

            ++line;
        }

        data = null;
    }

    /**
     * Counts LF bytes before the first '#', so CR LF endings count once and CR-only endings count
     * nothing. The result sizes the array that loadStrings fills, so each entry needs an LF. The
     * example above counts 2.
     */
    public int countStrings(int resourceId) {
        int count = 0;
        byte[] data = ResourceManager.loadBytes(resourceId);
        ByteArrayInputStream stream = new ByteArrayInputStream(data);

        for (int c = stream.read(); (char) c != 35; c = stream.read()) {
            if ((char) c == 10) {
                ++count;
            }
        }

        data = null;
        return count;
    }

    /**
     * Copies the given rect into the style's own rect instead of sharing the object, then applies
     * the style.
     */
    public static void setClipRect(TextLayout layout, Rect rect) {
        if (layout != null) {
            layout.copyStyleTo(textStyle);
            textStyle.rect.copyFrom(rect);
            layout.setStyle(textStyle);
        }
    }

    // height is rounded down to a whole number of text lines of the given font
    public static Rect createRect(int x, int y, int width, int maxHeight, int font) {

        Rect rect = new Rect();
        // Example: maxHeight 50, line height 10, spacing 2 gives (50+2)/12 = 4 lines, so the
        // height is 48.
        rect.height = (maxHeight + textStyle.lineSpacing) / (SlotManager.getInstance().getLineHeight((byte) font) + textStyle.lineSpacing) * (SlotManager.getInstance().getLineHeight((byte) font) + textStyle.lineSpacing);
        rect.x = x;
        rect.y = y;
        rect.width = width;
        return rect;
    }

    public static void resetTextState(TextLayout layout) {
        // Does nothing until step 6 has created textStyle.
        if (layout != null && textStyle != null) {
            layout.copyStyleTo(textStyle);
            // Restores the default text values and the full-screen rect on the layout.
            textStyle.letterSpacing = 1;
            textStyle.lineSpacing = 2;
            textStyle.backColor = 0;
            textStyle.color = -16777216;
            textStyle.fontIndex = 0;
            textStyle.rect.copyFrom(fullRect);
            layout.setStyle(textStyle);
        }
    }

    public static void setupWidgets(ScrollText widget) {
        if (widget != null && scrollStyle != null) {
            // The host layout is reset first, then the widget, and only then is the widget's style
            // copied, so the style starts from reset values.
            resetTextState(widget.host);
            widget.reset();
            widget.copyStyleTo(scrollStyle);
            scrollStyle.leftArrow = -77;
            scrollStyle.rightArrow = -76;
            scrollStyle.upArrow = -79;
            scrollStyle.downArrow = -78;
            scrollStyle.horizontalBar = false;
            scrollStyle.verticalBar = false;
            scrollStyle.arrowColor = -65536;
            scrollStyle.arrowOffColor = -1;
            scrollStyle.arrowLayout = 4;
            // One scroll step equals one line of font 1 plus line spacing, so each scroll moves
            // exactly one line.
            scrollStyle.scrollStepY = textRenderer.lineHeight((byte) 1) + textStyle.lineSpacing;
            scrollStyle.verticalArrowGap = 8;
            widget.setStyle(scrollStyle);
        }
    }

    // returns side flags describing how the first rect overlaps the second

    public int intersectFlags(Rect first, Rect second) {
        // The outer test includes touching edges; rects that do not touch return 0. Inside it, 2
        // means first's bottom lies within second's height, its top is above second and its
        // horizontal centre is over second. 32 means first's vertical midpoint is at or above
        // second's top. 16 is like 2 with a strict centre test. 4 means first sticks out below
        // second. 1 means it overlaps from the left and 8 from the right.
        int flags = 0;
        if (first.x + first.width >= second.x && first.x <= second.x + second.width && first.y + first.height >= second.y && first.y <= second.y + second.height) {
            // Example: first {10,0,10,20}, second {0,15,40,10}: the bottom 20 lies in 15..25, the
            // top 0 is above 15 and the centre 15 lies in 0..40, which gives 2; then 32 and 16
            // also pass, so the result is 50.
            if (first.y + first.height >= second.y && first.y + first.height <= second.y + second.height && first.y < second.y && first.x + first.width / 2 >= second.x && first.x + first.width / 2 <= second.x + second.width) {
                flags = 2;
            }

            if (first.y + first.height / 2 <= second.y) {
                flags |= 32;
            }

            if (first.y + first.height >= second.y && first.y < second.y && first.x + first.width / 2 > second.x && first.x + first.width / 2 < second.x + second.width) {
                flags |= 16;
            }

            if (first.y <= second.y + second.height && first.y >= second.y && first.y + first.height > second.y + second.height) {
                flags |= 4;
            }

            if (first.x + first.width >= second.x && first.x < second.x && first.y + first.height > second.y && first.y < second.y + second.height) {
                flags |= 1;
            }

            if (first.x <= second.x + second.width && first.x + first.width >= second.x + second.width && first.y + first.height > second.y && first.y < second.y + second.height) {
                flags |= 8;
            }

            return flags;
        } else {
            return flags;
        }
    }

    public static boolean overlaps(Rect first, Rect second) {
        // Sides that only touch count as no overlap horizontally and at first's top, but first's
        // bottom touching second's top still counts as overlap.
        if (first.x + first.width <= second.x || first.x >= second.x + second.width || first.y + first.height < second.y || first.y >= second.y + second.height) {
            return false;
        }

        return true;
    }

    /**
     * Moves the player's bounds by offset, then sizes them to the chosen frame. anim and
     * frameIndex must be valid in battleWorld's animation set and are cut to bytes.
     */
    public void setPlayerFrame(int anim, int frameIndex, Point offset) {
        battleWorld.player.animationIndex = (byte) anim;
        battleWorld.player.frameIndex = (byte) frameIndex;
        battleWorld.player.bounds.x += offset.x;
        battleWorld.player.bounds.y += offset.y;
        Sequence animation = battleWorld.animationSet.mapAnimations[battleWorld.player.animationIndex];

        battleWorld.player.bounds.width = animation.frames[battleWorld.player.frameIndex].frameWidth;
        battleWorld.player.bounds.height = animation.frames[battleWorld.player.frameIndex].frameHeight;
    }

    /**
     * unitType picks the animation set and unitIndex picks the unit. The collision box is moved by
     * offset and sized to that frame.
     */
    public void setUnitFrame(int anim, int frameIndex, Point offset, int unitType, int unitIndex) {
        unitWorld.units[unitIndex].animationIndex = (byte) anim;
        unitWorld.units[unitIndex].frameIndex = (byte) frameIndex;
        unitWorld.units[unitIndex].collisionBox.x += offset.x;
        unitWorld.units[unitIndex].collisionBox.y += offset.y;
        Sequence animation = unitWorld.animationSets[unitType].mapAnimations[anim];
        unitWorld.units[unitIndex].collisionBox.width = animation.frames[frameIndex].frameWidth;
        unitWorld.units[unitIndex].collisionBox.height = animation.frames[frameIndex].frameHeight;
    }

    public byte isOnScreen(Rect box, int cameraX, int cameraY) {
        // Uses the absolute camera values. On each axis the box counts as visible if its near edge
        // or far edge is in the view, or if it spans the view's leading edge. Returns 1 or 0 as a
        // byte. The parameters hide the static camera fields.
        if ((Math.abs(cameraX) <= box.x && Math.abs(cameraX) + screenWidth >= box.x || Math.abs(cameraX) <= box.x + box.width && Math.abs(cameraX) + screenWidth >= box.x + box.width || box.x <= Math.abs(cameraX) && box.x + box.width >= Math.abs(cameraX)) && (Math.abs(cameraY) <= box.y && Math.abs(cameraY) + screenHeight >= box.y || Math.abs(cameraY) <= box.y + box.height && Math.abs(cameraY) + screenHeight >= box.y + box.height || box.y <= Math.abs(cameraY) && box.y + box.height >= Math.abs(cameraY))) {
            return 1;
        }

        return 0;
    }

    public void updateAnimation() {
        int frameDuration = 133;
        // Adds the timer delta to the running total; at 1000 ms animFrame becomes 1000/133 = 7.
        effectElapsed += frameTimer.getDelta();
        animFrame = (byte) (effectElapsed / frameDuration);
    }

    // draws a band that rises over the clip area frame by frame, then flashes between two colors
    public void drawAlarmBand(Graphics graphics, Rect clip) {
        // segment is a sixth of the clip height and the band starts as the bottom segment.
        int color = 1342242560;
        int steps = 6;
        int segment = clip.height / steps;
        Rect band = new Rect();
        band.x = clip.x;
        band.y = clip.y + clip.height - segment;
        band.width = clip.width;
        band.height = segment;
        switch (animFrame) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
                // Frames 0 to 6 grow the band upward by one segment per frame. Example: clip y 0
                // and height 120 give segment 20; at frame 3 the band is y 40, height 80.
                band.y -= animFrame * segment;
                band.height += animFrame * segment;
                break;

            case 7:
            case 8:
                color = 1357905408;
                // Frames 7 to 14 keep the full band, at the same size as frame 6, and switch
                // between two colors every two frames.
                band.y -= steps * segment;
                band.height += steps * segment;
                break;

            case 9:
            case 10:
                color = 1342242560;
                band.y -= steps * segment;
                band.height += steps * segment;
                break;

            case 11:
            case 12:
                color = 1357905408;
                band.y -= steps * segment;
                band.height += steps * segment;
                break;

            case 13:
            case 14:
                color = 1342242560;
                band.y -= steps * segment;
                band.height += steps * segment;
                break;

            default:
                // From frame 15 on, this stops the effect and starts music 5. If alarmActive, it
                // also switches to state 9 and shows the message text, and marks the round
                // finished only on levels 0 and 2.
                shootingActive = false;
                MainCanvas.getInstance().playMusic((byte) 5);
                if (alarmActive) {
                    if (levelIndex == 0 || levelIndex == 2) {
                        roundFinished = true;
                    }

                    state = 9;
                    PlayerState.setMessageState((byte) 1);
                    setTextFont(PlayerState.scrollText.host, 1);
                    PlayerState.showText(strings[UiController.messageId].getBytes(), false, 160);
                }
                break;
        }

        if (shootingActive && effectsEnabled) {
            // Draws three nested rects offset by the camera, each inset 6 px more per side: full
            // width, then x+6 with width-12, then x+12 with width-24.
            for (int i = 0; i < 3; i++) {
                band.x = clip.x - cameraX;
                band.width = clip.width;
                band.x += i * 6;
                band.width -= i * 6 * 2;
                spriteRenderer.drawBorder(graphics, band.x, band.y - cameraY, band.width, band.height, color, true);
            }

        }
    }

    /**
     * Each index from 0 to 5 reloads strings from its own table and measures that table's select
     * label again. Other values change nothing.
     */
    public void selectLanguage(int language) {
        switch (language) {
            case 0:
                strings = new String[this.countStrings(4102)];
                this.loadStrings(4102, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("Select".getBytes(), 1);
                return;

            case 1:
                strings = new String[this.countStrings(37889)];
                this.loadStrings(37889, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("Successivo".getBytes(), 1);
                return;

            case 2:
                strings = new String[this.countStrings(31746)];
                this.loadStrings(31746, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("Seleccionar".getBytes(), 1);
                return;

            case 3:
                strings = new String[this.countStrings(38914)];
                this.loadStrings(38914, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("Volgende".getBytes(), 1);
                return;

            case 4:
                strings = new String[this.countStrings(41984)];
                this.loadStrings(41984, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("S\u00e9lectionner".getBytes(), 1);
                return;

            case 5:
                strings = new String[this.countStrings(40960)];
                this.loadStrings(40960, strings);
                selectLabelWidth = (byte) textRenderer.measureWidth("Selecionar".getBytes(), 1);
                break;

            default:
                break;
        }
    }
}
