/*
 * Holds the on-screen softkey bar in static state: sheet images and layout grids loaded from
 * resources, the two label texts, and a canvas whose softButtons are the touch regions. Layout
 * grids come from comma-separated numbers parsed into six-value rows. paintSoftkeys picks the
 * camera grid and image or the softkey pair, based on canvas orientation, and stores them in
 * activeLayout and activeImage. layoutButtons and paintLabels read that choice, so a paint has to
 * happen before the non-joypad branch of layoutButtons reads activeLayout. Callers set the labels,
 * each paintLabels call draws them once, and then it clears them.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;

/**
 * Class for the touch based joypad for the game
 */
public class SoftkeyBar extends TouchRegion {

    /**
     * Because this field is static, all instances share it, and the most recently constructed bar
     * decides whose softButtons the static methods lay out and unregister.
     */
    private static MainCanvas screen;

    /**
     * Camera image holder object
     */
    public static ImageHolder cameraImage;

    /**
     * Softkey Label image holder object
     */
    public static ImageHolder softkeyImage;

    /**
     * Currently active softkey image holder object
     */
    public static ImageHolder activeImage;

    /**
     * Softkey Label image holder object
     */
    public static ImageHolder labelImage;

    /**
     * Softkey mode for intro mode or not
     */
    public static byte mode = 0;

    /**
     * X position of the softkey
     */
    public static int leftX = 89;

    /**
     * Y position of the softkey
     */
    public static int leftY = 45;

    /**
     * X position of the softkey
     */
    public static int rightX = 78;

    /**
     * Y position of the softkey
     */
    public static int rightY = 34;

    /**
     * Various camera control layout grid array
     */
    public static int[][] cameraLayout;

    /**
     * Various softkey control layout grid
     */
    public static int[][] softkeyLayout;

    /**
     * Currently active softkey layout
     */
    public static int[][] activeLayout;

    /**
     * Grid of various control's label
     */
    public static int[][] labelRegions = new int[8][];

    /**
     * label for left softkey
     */
    public static String leftLabel = "";

    /**
     * label for right softkey
     */
    public static String rightLabel = "";

    /**
     * Grid row for various touch controls
     */
    static short[][] buttonRegions = new short[5][];

    /**
     * Grid layout for the various buttons to be laid out in softkey
     */
    static int[][] buttonLayout = new int[9][];

    static {
        /* 0 */
        labelRegions[0] = new int[4];
        // Each row holds the source x, source y, width and height of one label in labelImage, as
        // paintLabels reads them. Entries left unset stay 0, so row 0 starts at the image's
        // top-left corner. paintLabels maps Select to row 0, Menu to 1, Next to 2, Skip to 3, Back
        // to 5, No to 6 and Yes to 7.
        labelRegions[0][2] = 70;
        labelRegions[0][3] = 24;

        /* 1 */
        labelRegions[1] = new int[4];
        labelRegions[1][0] = 70;
        labelRegions[1][2] = 62;
        labelRegions[1][3] = 24;

        /* 2 */
        labelRegions[2] = new int[4];
        labelRegions[2][1] = 24;
        labelRegions[2][2] = 56;
        labelRegions[2][3] = 24;

        /* 3 */
        labelRegions[3] = new int[]{56, 24, 46, 24};

        /* 4 */
        labelRegions[4] = new int[]{102, 24, 31, 24};

        /* 5 */
        labelRegions[5] = new int[4];
        labelRegions[5][1] = 48;
        labelRegions[5][2] = 56;
        labelRegions[5][3] = 24;

        /* 6 */
        labelRegions[6] = new int[]{56, 48, 35, 24};

        /* 7 */
        labelRegions[7] = new int[]{91, 48, 39, 24};
    }

    static {
        /* 0 */
        buttonRegions[0] = new short[4];
        // Four shorts per row, each row with a last entry of 24. The first entries, 0, 65, 160,
        // 256 and 304, step from left to right.
        buttonRegions[0][2] = 60;
        buttonRegions[0][3] = 24;

        /* 1 */
        buttonRegions[1] = new short[4];
        buttonRegions[1][0] = 65;
        buttonRegions[1][2] = 89;
        buttonRegions[1][3] = 24;

        /* 2 */
        buttonRegions[2] = new short[4];
        buttonRegions[2][0] = 160;
        buttonRegions[2][2] = 87;
        buttonRegions[2][3] = 24;

        /* 3 */
        buttonRegions[3] = new short[4];
        buttonRegions[3][0] = 256;
        buttonRegions[3][2] = 41;
        buttonRegions[3][3] = 24;

        /* 4 */
        buttonRegions[4] = new short[4];
        buttonRegions[4][0] = 304;
        buttonRegions[4][2] = 87;
        buttonRegions[4][3] = 24;
    }

    static {
        /* 0 */
        buttonLayout[0] = new int[6];
        // These rows read GameScreen.screenHeight once, during class initialization. Each y is
        // therefore fixed against the height at that moment and does not follow later changes.
        buttonLayout[0][0] = 166;
        buttonLayout[0][1] = GameScreen.screenHeight - 94;
        buttonLayout[0][2] = 44;
        buttonLayout[0][3] = 58;
        buttonLayout[0][4] = 29;
        buttonLayout[0][5] = 29;

        /* 1 */
        buttonLayout[1] = new int[6];
        buttonLayout[1][0] = 153;
        buttonLayout[1][1] = GameScreen.screenHeight - 42;
        buttonLayout[1][2] = 0;
        buttonLayout[1][3] = 0;
        buttonLayout[1][4] = 94;
        buttonLayout[1][5] = 50;

        /* 2 */
        buttonLayout[2] = new int[6];
        buttonLayout[2][0] = 100;
        buttonLayout[2][1] = GameScreen.screenHeight - 40;
        buttonLayout[2][2] = 87;
        buttonLayout[2][3] = 58;
        buttonLayout[2][4] = 29;
        buttonLayout[2][5] = 29;

        /* 3 */
        buttonLayout[3] = new int[6];
        buttonLayout[3][0] = 227;
        buttonLayout[3][1] = GameScreen.screenHeight - 40;
        buttonLayout[3][2] = 4;
        buttonLayout[3][3] = 58;
        buttonLayout[3][4] = 29;
        buttonLayout[3][5] = 29;

        /* 4 */
        buttonLayout[4] = new int[6];
        buttonLayout[4][0] = 146;
        buttonLayout[4][1] = GameScreen.screenHeight - 70;
        buttonLayout[4][2] = 0;
        buttonLayout[4][3] = 0;
        buttonLayout[4][4] = 94;
        buttonLayout[4][5] = 50;

        /* 5 */
        buttonLayout[5] = new int[6];
        buttonLayout[5][0] = 0;
        buttonLayout[5][1] = GameScreen.screenHeight - 30;
        buttonLayout[5][2] = 100;
        buttonLayout[5][3] = 24;
        buttonLayout[5][4] = 82;
        buttonLayout[5][5] = 15;

        /* 6 */
        buttonLayout[6] = new int[6];
        buttonLayout[6][0] = 156;
        buttonLayout[6][1] = GameScreen.screenHeight - 30;
        buttonLayout[6][2] = 100;
        buttonLayout[6][3] = 24;
        buttonLayout[6][4] = 82;
        buttonLayout[6][5] = 15;

        /* 7 */
        buttonLayout[7] = new int[6];
        buttonLayout[7][0] = 118;
        buttonLayout[7][1] = GameScreen.screenHeight - 70;
        buttonLayout[7][2] = 175;
        buttonLayout[7][3] = 58;
        buttonLayout[7][4] = 29;
        buttonLayout[7][5] = 29;

        /* 8 */
        buttonLayout[8] = new int[6];
        buttonLayout[8][0] = 212;
        buttonLayout[8][1] = GameScreen.screenHeight - 70;
        buttonLayout[8][2] = 130;
        buttonLayout[8][3] = 58;
        buttonLayout[8][4] = 29;
        buttonLayout[8][5] = 29;
    }

    /**
     * Stores the canvas in the shared static, then loads any images and grids that are still null.
     * Constructing the first bar is what fills the statics.
     */
    public SoftkeyBar(MainCanvas canvas, byte kind, byte key) {
        super(kind, key);

        screen = canvas;

        loadImages();
    }

    /**
     * Besides storing the rectangle, every call registers this region with InputDispatcher and
     * turns touch input on and visible, so laying out a button also makes it live.
     */
    public void setBounds(int _x, int _y, int _width, int _height) {

        this.x = _x;
        this.y = _y;

        this.width = _width;
        this.height = _height;

        InputDispatcher.register(this);

        TouchInput.setEnabled(true);
        InputDispatcher.setActive(true);
        TouchInput.setVisible(true);
    }

    /**
     * Parses a '$' terminated, comma separated list of numbers into rows of elemCount values
     */
    public static int[][] parseGrid(int resourceId, int elemCount) {
        // Makes two passes over the same resource: the first counts commas to size the grid, and
        // the second fills it. Every value must be followed by a comma; any text after the last
        // comma, up to '$', is not stored. For "1,2,3,4,5,6,$" with elemCount 6, the six commas
        // give one row.
        int count = 0, i = 0, j = 0;
        char ch;
        StringBuffer buffer = new StringBuffer();

        byte[] data = ResourceManager.loadBytes(resourceId);
        ByteArrayInputStream byteInputStream = new ByteArrayInputStream(data);

        ch = (char) byteInputStream.read();

        while (ch != '$') {
            if (ch == ',') {
                count++;
            }

            ch = (char) byteInputStream.read();
        }

        // The row count is count / elemCount using integer division, so 12 commas with elemCount 6
        // allocate 2 rows of 6.
        int[][] grid = new int[count / elemCount][elemCount];

        // The resource is loaded again to get a fresh stream, because the first stream has already
        // been read up to '$'.
        data = ResourceManager.loadBytes(resourceId);
        byteInputStream = new ByteArrayInputStream(data);

        ch = (char) byteInputStream.read();

        while (ch != '$') {
            if (ch == ',') {
                // A comma closes a value: the buffered characters are trimmed and parsed into the
                // next cell, then the buffer is emptied. After elemCount values, j wraps to 0 and
                // the row index moves on.
                grid[i][j++] = GameForm.parseInt(buffer.toString().trim(), 0);

                buffer.delete(0, buffer.length());

                if (j == elemCount) {
                    j = 0;
                    i++;
                }
            } else {
                buffer.append(ch);
            }

            ch = (char) byteInputStream.read();
        }

        return grid;
    }

    /**
     * Loads all image and layout information related to the softkeys
     */
    public static void loadImages() {
        // Each holder or grid is created only while its field is null, so repeat calls load
        // nothing new. Here activeImage is just an empty holder until paintSoftkeys assigns a
        // loaded image to it.
        if (activeImage == null) {
            activeImage = new ImageHolder();
        }

        if (softkeyImage == null) {
            softkeyImage = new ImageHolder();

            softkeyImage.load(1031, null);
        }

        if (softkeyLayout == null) {
            softkeyLayout = parseGrid(1033, 6);
        }

        if (labelImage == null) {
            labelImage = new ImageHolder();

            labelImage.load(1024, null);
        }

        if (PlayerState.pauseImage == null) {
            PlayerState.pauseImage = new ImageHolder();
            PlayerState.pauseImage.load(43008, null);
        }

        if (cameraLayout == null) {
            cameraLayout = parseGrid(1032, 6);
        }

        if (cameraImage == null) {
            cameraImage = new ImageHolder();
            cameraImage.load(1030, null);
        }
    }

    /**
     * Drops the softkey images so that loadImages reads them again
     */
    public static void releaseImages() {
        // activeImage, the pause image and both layout grids stay in place, so the next loadImages
        // reloads only these three images.
        softkeyImage = null;
        cameraImage = null;
        labelImage = null;
    }

    /**
     * Performs the same reset that paintLabels does at its end, for callers that need the labels
     * cleared without painting.
     */
    public static void clearLabels() {
        leftLabel = "";
        rightLabel = "";
    }

    /**
     * Releases every held touch key and lays out the in-game joypad
     */
    public static void resetKeys() {
        // unregisterButtons decides how many buttons to release from the current mode, so it has
        // to run before mode changes. Setting mode to 1 afterwards sends layoutButtons into its
        // joypad branch.
        InputDispatcher.reset();
        unregisterButtons();
        mode = 1;
        layoutButtons();
    }

    public static void layoutButtons() {
        // Centers the active image horizontally and places it flush with the bottom of the screen.
        // With a 360-wide screen and a 300-wide image, x is 30, and button 0 then starts at 190.
        int x = (GameScreen.screenWidth - activeImage.getWidth()) / 2;
        int y = GameScreen.screenHeight - activeImage.getHeight();

        // State 1 takes this branch even outside mode 1. Inside it, the pad-relative positions are
        // replaced by four 40×40 buttons centered on the top, bottom, left and right screen edges.
        if (mode == 1 || GameScreen.state == 1) {
            if (GameScreen.state != 1) {
                screen.softButtons[0].setBounds(x + 160, y + 3, 45, 45);
                screen.softButtons[1].setBounds(x + 145, y + 55, 72, 36);
                screen.softButtons[2].setBounds(x + 97, y + 64, 40, 40);
                screen.softButtons[3].setBounds(x + 226, y + 64, 40, 40);
            } else {
                // Screen halves are computed with >> 1. On a 360-wide screen button 0 starts at x
                // 160 and spans 160 to 200, around the center at 180.
                screen.softButtons[0].setBounds((GameScreen.screenWidth >> 1) - 20, 0, 40, 40);
                screen.softButtons[1].setBounds((GameScreen.screenWidth >> 1) - 20, GameScreen.screenHeight - 40, 40, 40);
                screen.softButtons[2].setBounds(0, (GameScreen.screenHeight >> 1) - 20, 40, 40);
                screen.softButtons[3].setBounds(GameScreen.screenWidth - 40, (GameScreen.screenHeight >> 1) - 20, 40, 40);
            }

            // Button 4 spans the full screen width, from the top down to the pad's top edge y.
            screen.softButtons[4].setBounds(0, 0, GameScreen.screenWidth, y);

            screen.softButtons[5].setBounds(0, (GameScreen.screenHeight - 25), 45, 23);
            screen.softButtons[6].setBounds((GameScreen.screenWidth - 50), (GameScreen.screenHeight - 25), 50, 23);

            screen.softButtons[7].setBounds(x + 112, y + 25, 40, 40);
            screen.softButtons[8].setBounds(x + 212, y + 25, 40, 40);
        } else {
            // Buttons 2 and 3 take their x from entry 4, y from entry 5, width from entry 2 and
            // height from entry 3 of their own rows in activeLayout.
            for (int i = 2; i < 7; i++) {
                if (i != 4) {
                    screen.softButtons[2].setBounds(activeLayout[2][4], activeLayout[2][5], activeLayout[2][2], activeLayout[2][3]);
                    screen.softButtons[3].setBounds(activeLayout[3][4], activeLayout[3][5], activeLayout[3][2], activeLayout[3][3]);

                    // Button 5 is bound only when currentState is neither 2 nor 0, when the intro
                    // is at stage 3, or when a reset is being confirmed. Otherwise setBounds is
                    // not called for it.
                    if ((GameScreen2.currentState != 2 && GameScreen2.currentState != 0) || IntroScreen.stage == 3 || GameScreen2.confirmingReset) {
                        screen.softButtons[5].setBounds(0, (GameScreen.screenHeight - 25), 80, 25);
                    }

                    // Button 6 is always set to an 80×25 box in the bottom-right corner.
                    screen.softButtons[6].setBounds((GameScreen.screenWidth - 80), (GameScreen.screenHeight - 25), 80, 25);
                }
            }
        }
    }

    public static void unregisterButtons() {
        // Outside mode 1 the last two buttons stay registered; in mode 1 every button is
        // unregistered.
        if (mode != 1) {
            for (int i = 0; i < screen.softButtons.length - 2; i++) {
                InputDispatcher.unregister(screen.softButtons[i]);
            }
        } else {
            for (int i = 0; i < screen.softButtons.length; i++) {
                InputDispatcher.unregister(screen.softButtons[i]);
            }
        }
    }

    public static void paintSoftkeys(Graphics offScreenGraphics) {
        // Landscape selects the camera grid and image, otherwise the softkey pair is used. This is
        // where activeLayout and activeImage get their values for layoutButtons and paintLabels.
        if (screen.landscape) {
            activeLayout = cameraLayout;
            activeImage = cameraImage;
        } else {
            activeLayout = softkeyLayout;
            activeImage = softkeyImage;
        }

        // Row 11 of the active grid supplies the border's first four arguments, so any grid used
        // here needs at least 12 rows.
        GameScreen.spriteRenderer.drawBorder(offScreenGraphics,
                activeLayout[11][0], activeLayout[11][1],
                activeLayout[11][2], activeLayout[11][3], 0, true);

        // The pad image is drawn only in mode 1 while no menu is open, centered on the renderer's
        // width and flush with its bottom.
        if (mode == 1) {
            if (!GameScreen.menuOpen) {
                GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, activeImage, (GameScreen.spriteRenderer.width - activeImage.getWidth()) / 2, GameScreen.spriteRenderer.height - activeImage.getHeight(), 0, 0, activeImage.getWidth(), activeImage.getHeight(), 0, 1);
            }
        }

        paintLabels(offScreenGraphics);
    }

    /**
     * Label texts are matched against fixed words. Each matching label is drawn centered in the
     * left slot (row 5) or the right slot (row 6) of activeLayout, with x = row[4] + (row[2] -
     * label width) / 2 and y computed the same way from row[5] and row[3].
     */
    public static void paintLabels(Graphics offScreenGraphics) {

        /* left labels */
        if (leftLabel.equalsIgnoreCase("Yes"))

        {
            // Yes
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[5][4] + (activeLayout[5][2] - labelRegions[7][2]) / 2,
                    activeLayout[5][5] + (activeLayout[5][3] - labelRegions[7][3]) / 2,
                    labelRegions[7][0], labelRegions[7][1], labelRegions[7][2], labelRegions[7][3],
                    0, 1);
        }

        // Select
        if (leftLabel.equalsIgnoreCase("Select")) {
            // For a slot 100 wide starting at x 0, the 70-wide Select label lands at 0 + (100 -
            // 70) / 2 = 15.
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[5][4] + (activeLayout[5][2] - labelRegions[0][2]) / 2,
                    activeLayout[5][5] + (activeLayout[5][3] - labelRegions[0][3]) / 2,
                    labelRegions[0][0], labelRegions[0][1], labelRegions[0][2], labelRegions[0][3],
                    0, 1);
        }

        // Next
        if (leftLabel.equalsIgnoreCase("Next")) {
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[5][4] + (activeLayout[5][2] - labelRegions[2][2]) / 2,
                    activeLayout[5][5] + (activeLayout[5][3] - labelRegions[2][3]) / 2,
                    labelRegions[2][0], labelRegions[2][1], labelRegions[2][2], labelRegions[2][3],
                    0, 1);
        }

        // Pause
        if (leftLabel.equalsIgnoreCase("Pause")) {
            // Pause ignores the slot. It draws the separate pause image 10 pixels from the left,
            // with its bottom on the screen's bottom edge.
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, PlayerState.pauseImage, 10,
                    GameScreen.screenHeight - PlayerState.pauseImage.height, 0, 0,
                    PlayerState.pauseImage.width,
                    PlayerState.pauseImage.height, 0, 1);
        }

        /* right labels */

        // Camera
        if (rightLabel == "Camera") {
            // Camera is centered in the right slot like the other labels, then shifted by fixed
            // offsets of 30 and 245.
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, PlayerState.cameraImage,
                    activeLayout[6][4] + (activeLayout[6][2] - PlayerState.cameraImage.width) / 2 + 30,
                    activeLayout[6][5] + (activeLayout[6][3] - PlayerState.cameraImage.height) / 2 + 245,
                    0, 0, PlayerState.cameraImage.width, PlayerState.cameraImage.height,
                    0, 1);
        }

        // No
        if (rightLabel.equalsIgnoreCase("No")) {
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[6][4] + (activeLayout[6][2] - labelRegions[6][2]) / 2,
                    activeLayout[6][5] + (activeLayout[6][3] - labelRegions[6][3]) / 2,
                    labelRegions[6][0], labelRegions[6][1], labelRegions[6][2], labelRegions[6][3],
                    0, 1);
        }

        // Menu
        if (rightLabel.equalsIgnoreCase("Menu")) {
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[6][4] + (activeLayout[6][2] - labelRegions[1][2]) / 2,
                    activeLayout[6][5] + (activeLayout[6][3] - labelRegions[1][3]) / 2,
                    labelRegions[1][0], labelRegions[1][1], labelRegions[1][2], labelRegions[1][3],
                    0, 1);
        }

        // Skip
        if (rightLabel.equalsIgnoreCase("Skip")) {
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[6][4] + (activeLayout[6][2] - labelRegions[3][2]) / 2,
                    activeLayout[6][5] + (activeLayout[6][3] - labelRegions[3][3]) / 2,
                    labelRegions[3][0], labelRegions[3][1], labelRegions[3][2], labelRegions[3][3],
                    0, 1);
        }

        // Back
        if (rightLabel.equalsIgnoreCase("Back")) {
            GameScreen.spriteRenderer.drawImageRegion(offScreenGraphics, labelImage,
                    activeLayout[6][4] + (activeLayout[6][2] - labelRegions[5][2]) / 2,
                    activeLayout[6][5] + (activeLayout[6][3] - labelRegions[5][3]) / 2,
                    labelRegions[5][0], labelRegions[5][1], labelRegions[5][2], labelRegions[5][3],
                    0, 1);
        }

        // Both labels are cleared after drawing, so a label appears only on frames where a caller
        // sets it again before painting.
        leftLabel = "";
        rightLabel = "";
    }
}
