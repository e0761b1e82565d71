/*
 * Lays out, navigates and paints a menu whose pages (columns) share one pool of item records.
 * setColumn fills the pool with a page's labels and action targets, layoutItems or setBounds size
 * the area, setColumnItems places the entries, and paint draws the page each frame. Mode 0 stacks
 * entries vertically and scrolls a window of up to eleven slots, where visibleIdx maps each slot
 * to an item index and slotPos holds its screen position; mode 1 places entries in a row around
 * the selection. Column 6 (or pause column 4) is instead drawn by drawScreen as a grid of cells
 * for the unlocked levels, read from a resource table that loadImages prepares. Fonts and arrow
 * positions are static and so shared by every instance; allocate must run before anything touches
 * the arrays, and destroy releases them.
 */
package unnamed;

import java.io.ByteArrayInputStream;

import javax.microedition.lcdui.Graphics;

public class ColumnMenu {
    /**
     * Written by drawTitle on each call, offset 15 px left and 10 px up from the left arrow icons;
     * static, so shared by all instances.
     */
    public static int leftArrowX;
    public static int leftArrowY;
    public static int rightArrowX;
    /**
     * Font indexes passed to the text renderer; static, so setFonts or allocate on any instance
     * changes them for every instance.
     */
    public static byte titleFont;
    public static byte itemFont;
    public static byte bodyFont;
    public static byte footFont;
    /**
     * One record per menu entry, reused by every page: setColumn packs the current page's shown
     * labels into it from index 0.
     */
    public ReadState[] items = null;
    /**
     * One record per page, holding its selection, entry count, title and body string ids and
     * action targets; a page keeps its selection across setColumn calls while it stays in range.
     */
    public WriteState[] columns = null;
    /**
     * Number of list slots in use; never above 11 because visibleIdx and slotPos are sized for 11
     * in allocate.
     */
    public int maxVisible;
    /**
     * Maps each on-screen slot to an index into items, with -1 marking an empty slot.
     */
    public int[] visibleIdx = null;
    public Point[] slotPos = null;
    public Point detailPos = null;
    public Point hintPos = null;
    public Rect bounds = null;
    public Rect titledBounds = null;
    public int columnCount;
    public int itemCount;
    public int visibleItems;
    /**
     * 0 lays entries out as a vertical scrolling list, 1 as a horizontal row; setMode accepts only
     * these two.
     */
    public int mode = 0;
    public int bgColorA = -1;
    public int bgColorB = -1;
    public int shadowColor = -16777216;
    public int selectedColor = -65536;
    public int normalColor = -1;
    public long elapsed = 0;
    public int minHeight = 0;
    public int scrollOffset = 0;
    public ImageHolder footerImage;
    public ImageHolder splashImage;
    public ImageHolder arrowImage;
    /**
     * Footer image resource ids, indexed by GameScreen.levelIndex in loadImages, so that index
     * must stay within 0 to 9.
     */
    public int[] iconIds = {15360, 15360, 15360,
            15362, 15362, 15362,
            15363, 15363,
            15361, 15361};
    /**
     * Frame counter for the bobbing marker in drawScreen.
     */
    int animTick = 0;
    /**
     * Counts drawn frames of the blinking entries in paint.
     */
    int frameCounter = 0;
    /**
     * Rows of six values read from a resource: source x, y, width and height, then the x and y
     * offsets inside the frame image, as drawScreen uses them.
     */
    int[][] cellBounds;
    ImageHolder frameImage;
    ImageHolder highlightImage;
    public ImageHolder headerImage;
    /**
     * Arrow Animation
     */
    short arrowPhase = 0;
    /**
     * Starts at -1 and flips sign each time animTick wraps in drawScreen.
     */
    int animDir = -1;

    /**
     * The arrays are still null here, so the reset call only clears elapsed and visibleItems;
     * allocate must run before the menu is laid out or drawn.
     */
    public ColumnMenu() {
        titleFont = 0;
        itemFont = 0;
        bodyFont = 1;
        footFont = 1;
        maxVisible = 11;

        reset();
    }

    public void setMode(int mode) {
        // Any value other than 0 or 1 is ignored and the current mode kept.
        if (mode < 2 && mode >= 0) this.mode = mode;
    }

    public void setFonts(byte title, byte item, byte body, byte foot) {
        // Assigned through the class name because the fields are static.
        ColumnMenu.titleFont = title;
        ColumnMenu.itemFont = item;
        ColumnMenu.bodyFont = body;
        ColumnMenu.footFont = foot;
    }

    public void setColors(int bgA, int bgB, int shadow, int selected, int normal) {
        bgColorA = bgA;
        bgColorB = bgB;
        shadowColor = shadow;
        selectedColor = selected;
        normalColor = normal;
    }

    /**
     * Builds every array fresh after releasing the old ones, so layout, selections and any
     * setMaxVisible value are lost. A zero size returns without changing anything. Fonts,
     * background and shadow colors go back to their defaults, but selectedColor and normalColor
     * keep their values.
     */
    public void allocate(int maxItems, int numColumns) {
        if (maxItems == 0 || numColumns == 0) return;

        destroy();

        minHeight = 0;
        scrollOffset = 0;

        titleFont = 0;
        itemFont = 0;
        bodyFont = 1;
        footFont = 1;

        bgColorA = -1;
        bgColorB = -1;
        shadowColor = -16777216;

        bounds = new Rect();
        titledBounds = new Rect();
        detailPos = new Point();
        hintPos = new Point();
        this.maxVisible = 11;

        visibleIdx = new int[this.maxVisible];
        slotPos = new Point[this.maxVisible];
        int fill = this.maxVisible - 1;
        while (fill >= 0) {
            slotPos[fill] = new Point();
            fill--;
        }
        itemCount = maxItems;
        items = new ReadState[maxItems];
        fill = maxItems - 1;
        while (fill >= 0) {
            items[fill] = new ReadState(this);
            fill--;
        }
        columnCount = numColumns;
        columns = new WriteState[numColumns];
        fill = numColumns - 1;
        while (fill >= 0) {
            columns[fill] = new WriteState(this);
            fill--;
        }
        // Runs last so that, now the arrays exist, bounds is filled from GameScreen.fullRect and
        // every slot is cleared.
        reset();
    }

    /**
     * Reads a resource as comma-separated integers ending at '$' and returns them as rows of
     * rowLength values. For example, with rowLength 6 the text '1,2,3,4,5,6,7,8,9,10,11,12,$' has
     * 12 commas, so 2 rows are built and filled left to right. Only values followed by a comma are
     * stored; text between the last comma and '$' is dropped.
     */
    public int[][] parseTable(int resourceId, int rowLength) {
        int totalCommas;
        StringBuffer str;
        int[][] tab = null;
        int col = 0;
        int row = 0;
        totalCommas = 0;
        str = new StringBuffer();
        byte s[] = ResourceManager.loadBytes(resourceId);
        final ByteArrayInputStream source = new ByteArrayInputStream(s);
        char ch = (char) source.read();

        // first pass: count the values to size the table
        while (ch != '$') {
            if (ch == ',') totalCommas++;
            ch = (char) source.read();
        }
        tab = new int[totalCommas / rowLength][rowLength];
        s = null;
        // Loads the bytes again for a second pass, since the first stream has been read up to the
        // '$'.
        s = ResourceManager.loadBytes(resourceId);
        final ByteArrayInputStream source2 = new ByteArrayInputStream(s);
        char ch2 = (char) source2.read();

        while (ch2 != '$') {
            if (ch2 == ',') {
                // Trimming lets values carry spaces or line breaks around them.
                tab[row][col] = GameForm.parseInt(str.toString().trim(), 0);
                // Empties the buffer so the next value starts fresh.
                str.delete(0, str.length());
                col++;
                // After rowLength values the write position moves to column 0 of the next row.
                if (col == rowLength) {
                    col = 0;
                    row++;
                }
            } else {
                str.append(ch2);
            }
            ch2 = (char) source2.read();
        }
        s = null;
        return tab;
    }

    /**
     * Prepares every image drawScreen needs; headerImage is loaded only once and kept, while the
     * others are reloaded on each call. footerImage depends on GameScreen.levelIndex at the time
     * of the call.
     */
    public void loadImages() {

        if (headerImage == null) {
            headerImage = new ImageHolder();
            headerImage.load(2055, null);
        }

        // Six values per row, matching the column layout of cellBounds.
        cellBounds = parseTable(2059, 6);
        frameImage = new ImageHolder();
        frameImage.load(2050, null);

        highlightImage = new ImageHolder();
        highlightImage.load(2051, null);

        footerImage = new ImageHolder();
        footerImage.load(iconIds[GameScreen.levelIndex], null);
        ResourceManager.refresh();
    }

    /**
     * Drops the per-screen images but keeps headerImage and cellBounds, so drawScreen must not run
     * again until loadImages is called.
     */
    public void releaseImages() {
        frameImage = null;
        highlightImage = null;
        footerImage = null;
        ResourceManager.refresh();
    }

    /**
     * Returns a copy, so callers can change it without moving the menu area.
     */
    public Rect copyBounds() {
        Rect r = new Rect();
        r.copyFrom(bounds);
        return r;
    }

    /**
     * Extends bounds upward by two title line heights across the full screen width. For example,
     * with a title line height of 12 and bounds at y 60 with height 100, the result is y 36 with
     * height 124. It reads bounds, so it must run after bounds is final.
     */
    public void updateTitledBounds() {
        titledBounds.reset();
        int sY = 0;
        sY += GameScreen.textRenderer.lineHeight(titleFont) << 1;
        titledBounds.x = 0;
        titledBounds.width = GameScreen.screenWidth;
        titledBounds.y = bounds.y - sY;
        titledBounds.height = bounds.height + sY;
    }

    public void setMinHeight(int height) {
        minHeight = height;
    }

    public void resetMinHeight() {
        minHeight = 0;
    }

    /**
     * Copies r into bounds, limits its height, centers it vertically and then derives the clip
     * area and titledBounds from it.
     */
    public void setBounds(Rect r) {
        bounds.reset();
        bounds.copyFrom(r);

        int reserved = 0;
        int titleHeight = GameScreen.textRenderer.lineHeight(titleFont);

        reserved += titleHeight << 1;
        reserved += titleHeight;

        // With a 320 px screen and a title height of 12, the reserve is 36, so the height is
        // capped at 284 and the area starts at y 18.
        if (bounds.height > GameScreen.screenHeight - reserved) {
            bounds.height = GameScreen.screenHeight - reserved;
        }
        // Applied after the cap, so a minHeight larger than the cap wins.
        if (bounds.height < minHeight) bounds.height = minHeight;

        // Subtraction binds tighter than the shift, so this is (screenHeight - height) / 2,
        // rounded down.
        bounds.y = GameScreen.screenHeight - bounds.height >> 1;

        Rect r1 = new Rect();
        r1.copyFrom(bounds);
        // The clip area is inset 5 px on the left while its right edge stays put.
        r1.x += 5;
        r1.width -= 5;

        GameScreen.setClipRect(GameScreen.menuScrollText.host, r1);
        r1 = null;
        r = null;
        // Must follow the centering, as it reads the new bounds.y.
        updateTitledBounds();
    }

    /**
     * Sizes bounds to hold count list entries plus one extra entry height, capped to the screen
     * and centered vertically.
     */
    public void layoutItems(int count) {
        bounds.reset();
        int calcHeight = 0;
        if (count > maxVisible) {
            count = maxVisible;
        }

        int singleItemHeight = GameScreen.textRenderer.lineHeight(itemFont);
        // Rounded up to an even value the same way setColumnItems and paint round it, so their
        // heights agree.
        if (singleItemHeight % 2 != 0) {
            singleItemHeight++;
        }
        int spacing = singleItemHeight >> 2;
        // Title height rounded down to even; the cap below keeps two full title heights plus this
        // value clear of the list.
        int adjust = GameScreen.textRenderer.lineHeight(titleFont);
        if (adjust % 2 != 0) {
            adjust--;
        }
        calcHeight += GameScreen.textRenderer.lineHeight(titleFont) << 1;
        calcHeight += adjust;
        if (calcHeight % 2 != 0) {
            calcHeight--;
        }

        bounds.x = 0;
        bounds.width = GameScreen.screenWidth;
        // For an item height of 14 (spacing 3) and 3 entries: 14 + 42 + 6 = 62.
        bounds.height = singleItemHeight + count * singleItemHeight + (count - 1) * spacing;
        if (bounds.height > GameScreen.screenHeight - calcHeight) {
            bounds.height = GameScreen.screenHeight - calcHeight;
        }
        if (bounds.height < minHeight) bounds.height = minHeight;

        // Forced even so the centered y below splits the spare space exactly.
        if (bounds.height % 2 != 0) {
            bounds.height--;
        }

        bounds.y = GameScreen.screenHeight - bounds.height >> 1;

        Rect r = new Rect();
        r.copyFrom(bounds);
        r.x += 5;
        r.width -= 5;

        // Same left inset for the clip area as in setBounds.
        GameScreen.setClipRect(GameScreen.menuScrollText.host, r);
        r = null;
        updateTitledBounds();
    }

    /**
     * Values above 11 are ignored because the slot arrays hold 11; allocate sets it back to 11.
     */
    public void setMaxVisible(int calcVisible) {
        if (calcVisible <= 11) maxVisible = calcVisible;
    }

    /**
     * Places the first menuCnt entries of the current page on screen and records their slot
     * positions. The items parameter shadows the field and is only scanned for -1 markers;
     * positions go to this.items. fillSlots runs first so slots map to item indexes 0 upward.
     */
    public void setColumnItems(int column, int[] items, int menuCnt) {
        fillSlots();
        // Set from the full count before clamping; the hidden entries found below are then
        // subtracted.
        columns[column].entryCount = menuCnt;

        if (menuCnt > maxVisible) {
            menuCnt = maxVisible;
        }
        if (column < 0 || column >= columnCount) return;
        if (menuCnt <= 0 || menuCnt > itemCount) return;
        int singleItemHeight = GameScreen.textRenderer.lineHeight(itemFont);

        if (singleItemHeight % 2 != 0) {
            singleItemHeight++;
        }
        int spacing = singleItemHeight >> 2;
        int visFill = 0;
        if (items != null) {
            for (int j = 0; j < menuCnt; j++) {
                if (items[j] == -1) visFill++;
            }
        }

        // visFill now counts entries that are not -1. For example, menuCnt 5 with one -1 gives
        // visFill 4 and entryCount 4.
        visFill = menuCnt - visFill;
        columns[column].entryCount -= menuCnt - visFill;

        switch (mode) {
            case 0:
                visibleItems = visFill;

                // start at the left edge of the bounds
                int pX = 0;
                pX += bounds.x;
                pX += 0;

                // center vertically
                int bodyH = 0;

                // bodyH = visFill * (heightOfItem + spacing) - spacing
                bodyH += visFill * (singleItemHeight + spacing) - spacing;
                // -bodyH >> 1 is an arithmetic shift, so an odd value rounds toward minus
                // infinity. For bounds y 18, height 284, item height 14, spacing 3 and 4 entries:
                // bodyH is 65, pY = 142 - 33 + 18 = 127, and the slots fall at 127, 144, 161 and
                // 178.
                int pY = 0 + (bounds.height >> 1) + (-bodyH >> 1) + bounds.y;

                // remember the y position of every slot
                MainCanvas.itemSlots = null;
                // Replaced on each mode 0 layout and sized to the laid-out entries.
                MainCanvas.itemSlots = new int[visFill];
                for (int i = 0; i < visFill; i++) {
                    this.items[i].x = pX;
                    this.items[i].y = pY;

                    MainCanvas.itemBaseX = GameScreen.screenWidth >> 2; // 1/4 of screen
                    MainCanvas.itemSlots[i] = this.items[i].y;

                    slotPos[i].x = this.items[i].x;
                    slotPos[i].y = this.items[i].y;
                    pY += singleItemHeight + spacing;
                }

                break;
            case 1:
                // Mode 1 shows two entries side by side, whatever visFill is.
                visibleItems = 2;

                int q = GameScreen.screenWidth >> 2;

                // start a quarter of the screen in
                pX = 0;
                pX += bounds.x;
                pX += q;

                // center vertically
                bodyH = 0;
                bodyH += singleItemHeight + spacing;
                bodyH -= spacing;

                pY = 0 + (bounds.height >> 1) + (-bodyH >> 1) + bounds.y;
                // Every entry gets the same start position here; centerItems then spreads the
                // shown ones across the row.
                for (int i = 0; i < visFill; i++) {
                    this.items[i].x = pX;
                    this.items[i].y = pY;

                    slotPos[i].x = this.items[i].x;
                    slotPos[i].y = this.items[i].y;
                }
                centerItems(column);
                break;
        }
    }

    /**
     * In mode 1, centers visibleItems entries, starting at the selected one, as a row with a gap
     * of one eighth of the screen width. For example, on a 240 px screen with label widths 60 and
     * 50, the gap is 30, the row is 140 wide, and the entries start at x 50 and 140. Mode 0 is
     * left unchanged.
     */
    public void centerItems(int column) {
        int sW;
        int space;
        int widths;
        int xPos;

        switch (mode) {
            case 0:
                break;
            case 1:
                sW = GameScreen.screenWidth;
                space = 0;
                widths = 0;
                int base = columns[column].selected;
                for (int i = 0; i < visibleItems; i++) {
                    widths += items[base + i].labelWidth;
                }
                if (visibleItems > 1) space = sW >> 3;

                widths += visibleItems > 1 ? space * (visibleItems - 1) : 0;

                xPos = sW - widths >> 1;
                for (int i = 0; i < visibleItems; i++) {
                    items[base + i].x = xPos;
                    slotPos[i].x = xPos;

                    xPos += items[base + i].labelWidth;
                    xPos += space;
                }
                break;
        }
    }

    /**
     * Loads a page's strings and entries into the shared item pool. The ids -1 and -2 mark a title
     * or body with no string to measure; in paint a body of -2 shows the scrolling text and -1
     * shows nothing. softLeft becomes the page-wide select target and softRight the soft key
     * target.
     */
    public void setColumn(int idx, int[] labelIds, int[] targets, final int titleStrId, final int bodyStrId, final int totalItems, final int softLeft, final int softRight, final int leftLabelId, final int rightLabelId) {
        if (idx < 0 || idx >= columnCount) return;
        // Clears the slots and every item first, so entries left from another page cannot show
        // through.
        clearSlots();

        for (int i = 0; i < itemCount; i++)
            items[i].reset();

        byte[] bb = null;

        columns[idx].titleId = titleStrId;
        if (titleStrId != -1 && titleStrId != -2) {
            bb = GameScreen.strings[titleStrId].getBytes();
            columns[idx].titleWidth = GameScreen.textRenderer.measureWidth(bb, titleFont);
            bb = null;
        }

        columns[idx].bodyId = bodyStrId;
        if (bodyStrId != -1 && bodyStrId != -2) {
            bb = GameScreen.strings[bodyStrId].getBytes();
            columns[idx].bodyWidth = GameScreen.textRenderer.measureWidth(bb, bodyFont);
            bb = null;
        }

        columns[idx].leftLabelId = leftLabelId;
        columns[idx].rightLabelId = rightLabelId;
        // A selection from an earlier visit survives if it still falls within totalItems.
        if (columns[idx].selected < 0 || columns[idx].selected >= totalItems) {
            columns[idx].selected = 0;
        }
        // detailPos is centered for the title only when there is a real title string.
        if (titleStrId != -1 && titleStrId != -2) {
            layoutTitle(idx);
        } else {
            detailPos.reset();
        }

        int numHidden = 0;
        if (labelIds != null) {
            // Entries marked -1 are skipped and the rest packed from index 0. For example, labels
            // {5, -1, 7} fill items 0 and 1 with 5 and 7, taking targets 0 and 2, and entryCount
            // becomes 2.
            int visFill = 0;
            for (int i = 0; i < totalItems; i++) {
                if (labelIds[i] != -1) {
                    items[visFill].labelId = labelIds[i];

                    bb = GameScreen.strings[labelIds[i]].getBytes();
                    items[visFill].labelWidth = GameScreen.textRenderer.measureWidth(bb, itemFont);

                    // Targets are matched by the original index i, not the packed index.
                    if (targets != null && i < targets.length) {
                        items[visFill].target = targets[i];
                    }
                    bb = null;
                    visFill++;
                    // Once the pool is full, further labels keep overwriting its last record.
                    if (visFill >= items.length) visFill = items.length - 1;
                } else numHidden++;
            }
        } else {
            // Without labels every item is marked -2, which makes paint draw no entries.
            int visFill = itemCount - 1;
            while (visFill >= 0) {
                items[visFill].labelId = -2;
                visFill--;
            }
        }
        if (labelIds != null) columns[idx].entryCount = totalItems - numHidden;
        else columns[idx].entryCount = 0;

        columns[idx].selectTarget = softLeft;
        columns[idx].softKeyTarget = softRight;
    }

    /**
     * Centers the page title horizontally and sets detailPos half a title line below the top of
     * titledBounds. A title wider than the screen widens W to its own width, so x becomes 0 rather
     * than negative: 300 px on a 240 px screen gives x 0, while 100 px gives x 70. It reads
     * titledBounds, so bounds must already be set.
     */
    public void layoutTitle(int col) {
        detailPos.reset();
        int W = GameScreen.screenWidth;
        int bodyW = columns[col].titleWidth;
        int diff = 0;
        diff = bodyW - (W + 0);
        if (diff > 0) W += diff;
        detailPos.x = 0;
        detailPos.x += W - bodyW >> 1;

        int tSY = 0;
        tSY += GameScreen.textRenderer.lineHeight(titleFont);
        if (tSY % 2 != 0) {
            tSY++;
        }
        detailPos.y = titledBounds.y + (tSY >> 1);
    }

    /**
     * Mode 0 only: moves the selection one entry down, sliding the slot window when it passes the
     * last shown slot and wrapping to the first entry at the end. The shared scroll text is
     * stepped with argument 2 in every mode.
     */
    public void scrollDown(int column) {
        if (mode == 0) {
            if (columns[column].selected < columns[column].entryCount - 1) {
                columns[column].selected++;

                // The window is rebuilt so the selection sits in slot visibleItems - 1. With 4
                // shown items and 10 entries, moving from 3 to 4 maps slots 0 to 8 to entries 1 to
                // 9 and marks slots 9 and 10 empty.
                if (columns[column].selected > visibleIdx[visibleItems - 1]) {
                    int base = columns[column].selected - (visibleItems - 1);
                    int j = 0;
                    while (j < maxVisible) {
                        if (base + j < columns[column].entryCount) visibleIdx[j] = base + j;
                        else visibleIdx[j] = -1;
                        j++;
                    }
                }
            } else {
                // On wrap, fillSlots restores the window starting at entry 0.
                columns[column].selected = 0;
                if (columns[column].entryCount > 0)
                    fillSlots();
            }
        }
        GameScreen.menuScrollText.scrollStepClamped(2);
    }

    /**
     * Mirror of scrollDown: moves up, sliding the window so the selection becomes slot 0, and
     * wraps to the last entry; the scroll text is stepped with argument 1 in every mode.
     */
    public void scrollUp(int column) {
        if (mode == 0) {
            if (columns[column].selected > 0) {
                columns[column].selected--;

                if (columns[column].selected < visibleIdx[0]) {
                    int base = columns[column].selected;
                    int j = 0;
                    while (j < maxVisible) {
                        if (base + j < columns[column].entryCount) visibleIdx[j] = base + j;
                        else visibleIdx[j] = -1;
                        j++;
                    }
                }
            } else {
                // With one entry or none, the selection stays at 0.
                if (columns[column].entryCount > 1) {
                    columns[column].selected = columns[column].entryCount - 1;
                    if (columns[column].selected > visibleItems - 1) {
                        int base = columns[column].selected;
                        int j = maxVisible - 1;
                        // Fills the window backward so the last slot holds the last entry; with
                        // maxVisible 4 and 10 entries the slots become 6, 7, 8 and 9.
                        while (j >= 0) {
                            visibleIdx[j] = base--;
                            j--;
                        }
                    }
                }
            }
        }
        GameScreen.menuScrollText.scrollStepClamped(1);
    }

    /**
     * Mode 1 only: steps the selection right, wrapping from the last entry to 0; row positions are
     * not recomputed here.
     */
    public void moveRight(int column) {
        if (mode != 1) return;
        if (columns[column].selected < columns[column].entryCount - 1) {
            columns[column].selected++;
        } else {
            columns[column].selected = 0;
        }
    }

    public void moveLeft(int column) {
        if (mode != 1) return;
        if (columns[column].selected > 0) {
            columns[column].selected--;
        } else {
            if (columns[column].entryCount > 1) {
                columns[column].selected = columns[column].entryCount - 1;
            }
        }
    }

    /**
     * True when the selected entry has its own target or the page has a select target.
     */
    public boolean hasSelectAction(int column) {
        return !(items[columns[column].selected].target == -1 && columns[column].selectTarget == -1);
    }

    public boolean hasSoftKey(int column) {
        return columns[column].softKeyTarget != -1;
    }

    /**
     * The entry's own target wins over the page-wide one; -1 means no action.
     */
    public int getSelectAction(int column) {
        if (items[columns[column].selected].target != -1) return items[columns[column].selected].target;
        else {
            if (columns[column].selectTarget != -1) return columns[column].selectTarget;
        }
        return -1;
    }

    public int getSoftKey(int column) {
        if (columns[column].softKeyTarget != -1) return columns[column].softKeyTarget;
        else return -1;
    }

    /**
     * Clears the layout and every item and page record. Each array is checked for null, so it can
     * run from the constructor before allocate; after allocate, bounds returns to
     * GameScreen.fullRect.
     */
    public void reset() {
        elapsed = 0;

        if (detailPos != null) detailPos.reset();
        if (hintPos != null) hintPos.reset();
        if (bounds != null) bounds.copyFrom(GameScreen.fullRect);
        if (visibleIdx != null) clearSlots();

        visibleItems = 0;

        if (items != null) {
            int i = itemCount - 1;
            while (i >= 0) {
                items[i].reset();
                i--;
            }
        }
        if (columns != null) {
            int i = columnCount - 1;
            while (i >= 0) {
                columns[i].reset();
                i--;
            }
        }
    }

    /**
     * Marks every slot empty with position (-1, -1) and sets visibleItems to zero.
     */
    void clearSlots() {
        int i = maxVisible - 1;
        while (i >= 0) {
            visibleIdx[i] = -1;
            slotPos[i].set(-1, -1);
            i--;
        }
        visibleItems = 0;
    }

    /**
     * Maps slots to item indexes 0 upward, up to maxVisible or itemCount; slots past itemCount,
     * and visibleItems, are left as they were.
     */
    void fillSlots() {
        int i = 0;
        while (i < maxVisible && i < itemCount) {
            visibleIdx[i] = i;
            i++;
        }
    }

    /**
     * Draws one half of headerImage: sx 0 takes the left half, and sx of half the width takes the
     * right half.
     */
    private void drawIcon(Graphics g, int x, int y, int sx, int trans) {
        GameScreen.spriteRenderer.drawImageRegion(
                g,
                headerImage,
                x,
                y,
                sx,
                0,
                headerImage.width >> 1,
                headerImage.height,
                trans,
                1);
    }

    /**
     * Draws two pairs of arrow icons three icon widths outside the text, one pair on each side,
     * and advances their animation. Nothing is drawn on screens 132 px wide or less. For example,
     * on a 240 px screen with an 80 px text and 10 px icons, the left pair is placed from x 50 and
     * the right pair from x 190.
     */
    public void drawTitle(Graphics g, String name, int y, int font, boolean selected) {
        if (GameScreen.screenWidth <= 132) {
            return;
        }

        /**
         * Header image
         */
        if (headerImage == null) {
            headerImage = new ImageHolder();
            headerImage.load(2055, null);
            ResourceManager.refresh();
        }
        int iX;
        int iY;

        // In phases 2 and 3 the two halves swap offsets, shifting the icons; the other phases use
        // the first offsets.
        final int offsetLeftA = arrowPhase / 2 == 1 ? 0 : (headerImage.width >> 1) + 1;
        final int offsetLeftB = arrowPhase / 2 == 1 ? (headerImage.width >> 1) - 1 : 2;

        // selected flips the transform of each side, and the right side always uses the opposite
        // of the left.
        final int leftTransform = !selected ? 0 : 2;

        iX = (GameScreen.screenWidth - GameScreen.textRenderer.measureWidth(name.getBytes(), font) >> 1) - 3 * headerImage.width;
        iY = y + (GameScreen.textRenderer.lineHeight((byte) font) - headerImage.height >> 1);

        leftArrowX = iX - 15;
        leftArrowY = iY - 10;

        drawIcon(g, iX - offsetLeftA, iY, 0, leftTransform);
        drawIcon(g, iX - offsetLeftB, iY, headerImage.width >> 1, leftTransform);
        iX = (GameScreen.screenWidth + GameScreen.textRenderer.measureWidth(name.getBytes(), font) >> 1) + 3 * headerImage.width;
        final int rightTransform = selected ? 0 : 2;
        drawIcon(g, iX + offsetLeftB, iY, headerImage.width >> 1, rightTransform);
        drawIcon(g, iX + offsetLeftA, iY, 0, rightTransform);

        rightArrowX = iX + offsetLeftB - 15;

        // Post-increment compared with 4: the phase runs 0, 1, 2, 3, 4 and then resets, so one
        // cycle is five calls.
        if (arrowPhase++ == 8 / 2) arrowPhase = 0;

    }

    /**
     * Draws the grid screen: a cleared background, the title bar, the frame image, one cell per
     * unlocked level, a marker bobbing above the selected cell, a footer icon on tall screens and
     * the selected entry's label. loadImages and a loaded titleBarImage are needed first.
     */
    public void drawScreen(Graphics g, int column) {

        GameScreen.spriteRenderer.drawBorder(g, 0, 0, GameScreen.screenWidth, GameScreen.screenHeight, 0xFF000000, true);

        final int frameOffsetY = 70;

        GameScreen.spriteRenderer.drawImageRegion(g, GameScreen.titleBarImage, (GameScreen.screenWidth - GameScreen.titleBarImage.width) >> 1, 0, 0, 0, GameScreen.titleBarImage.width, GameScreen.titleBarImage.height, 0, 1);
        GameScreen.setTextStyle(GameScreen.textRenderer, 0, 0xFF000000);
        GameScreen.textRenderer.drawText(g, 0, GameScreen.titleBarImage.height - GameScreen.lineHeight0 >> 1, GameScreen.strings[31].getBytes(), 0, 32);

        GameScreen.spriteRenderer.drawImageRegion(g,
                frameImage,
                (GameScreen.screenWidth - frameImage.width) >> 1, GameScreen.titleBarImage.height + frameOffsetY,
                0,
                0,
                frameImage.width,
                frameImage.height,
                0,
                0);

        // Levels 0 to unlockedLevel use rows 10 onward of cellBounds; the selected one is skipped
        // here and drawn afterwards from its own row, over the others. Subtracting half the width
        // difference aligns the cells with the centered frame.
        for (int j = 0; j <= GameScreen.unlockedLevel; j++) {
            if (j == columns[column].selected) continue;
            GameScreen.spriteRenderer.drawImageRegion(g,
                    highlightImage,
                    cellBounds[j + 10][4] - (frameImage.width - GameScreen.screenWidth >> 1), cellBounds[j + 10][5] + GameScreen.titleBarImage.height + frameOffsetY,
                    cellBounds[j + 10][0],
                    cellBounds[j + 10][1],
                    cellBounds[j + 10][2],
                    cellBounds[j + 10][3],
                    0,
                    1);
        }

        GameScreen.spriteRenderer.drawImageRegion(g,
                highlightImage,
                cellBounds[columns[column].selected][4] - (frameImage.width - GameScreen.screenWidth >> 1), cellBounds[columns[column].selected][5] + GameScreen.titleBarImage.height + frameOffsetY,
                cellBounds[columns[column].selected][0],
                cellBounds[columns[column].selected][1],
                cellBounds[columns[column].selected][2],
                cellBounds[columns[column].selected][3],
                0,
                1);

        // Row 20 is the marker, centered horizontally on the selected cell with its bottom at the
        // cell's middle, then moved by animTick * animDir.
        GameScreen.spriteRenderer.drawImageRegion(g,
                highlightImage,
                cellBounds[columns[column].selected][4] + (cellBounds[columns[column].selected][2] - cellBounds[20][2] >> 1) - (frameImage.width - GameScreen.screenWidth >> 1), cellBounds[columns[column].selected][5] + (cellBounds[columns[column].selected][3] >> 1) - cellBounds[20][3] - animTick * animDir + GameScreen.titleBarImage.height + frameOffsetY,
                cellBounds[20][0],
                cellBounds[20][1],
                cellBounds[20][2],
                cellBounds[20][3],
                0,
                1);
        // draw footer icon
        if (GameScreen.screenHeight > 176) {
            GameScreen.spriteRenderer.drawImageRegion(g, footerImage, (GameScreen.screenWidth - footerImage.width) >> 1, GameScreen.screenHeight - footerImage.height - GameScreen.lineHeight1 - headerImage.height - 2, 0, 0, footerImage.width, footerImage.height, 0, 1);
        }

        GameScreen.spriteRenderer.drawBorder(g, 0, GameScreen.screenHeight - GameScreen.lineHeight1 - headerImage.height, GameScreen.screenWidth, 2 * GameScreen.lineHeight1, 0xFF000000, true);

        final String title = GameScreen.strings[items[columns[column].selected].labelId];
        GameScreen.setTextStyle(GameScreen.textRenderer, 1, 0xFFFFFFFF);
        // The side arrows show only once a level past the first is unlocked.
        if (GameScreen.unlockedLevel > 0)
            drawTitle(g, title, GameScreen.screenHeight - GameScreen.lineHeight1 - 12 * headerImage.height, 1, false);

        GameScreen.textRenderer.drawText(g, 0, GameScreen.screenHeight - GameScreen.lineHeight1 - 12 * headerImage.height, title.getBytes(), 0, 32);

        // animTick runs 0, 1, then resets and flips animDir, so the marker offset goes 0, +1, 0,
        // -1 over four frames.
        if (animTick++ == 2 / 2) {
            animTick = 0;
            animDir *= -1;
        }
    }

    /**
     * Draws the page for column each frame; pauseColumn only selects the grid screen. Column -1
     * draws nothing at all.
     */
    public void paint(Graphics g, int column, int pauseColumn) {

        // Column 6, or pause column 4, takes the grid screen instead of the list.
        if (column == 6 || pauseColumn == 4) {
            if (GameScreen.titleBarImage == null) {
                GameScreen.titleBarImage = new ImageHolder();
                GameScreen.titleBarImage.load(2052, null);
                ResourceManager.refresh();
            }
            drawScreen(g, column);
        } else if (column != -1) {
            if (splashImage != null) {
                if (column == 0) {
                    GameScreen.spriteRenderer.fillArea(g, 0);
                    final int x = (GameScreen.screenWidth - splashImage.width) >> 1;
                    final int y = (GameScreen.screenHeight - splashImage.height) >> 1;
                    GameScreen.spriteRenderer.drawImageRegion(g, splashImage, x, y, 0, 0, splashImage.width, splashImage.height, 0, 0);
                }
            }

            GameScreen.setTextFont(GameScreen.textRenderer, itemFont);
            GameScreen.setClipRect(GameScreen.textRenderer, GameScreen.fullRect);

            int singleItemHeight = GameScreen.textRenderer.lineHeight(itemFont);
            GameScreen.lastMenuItem = columns[column].selected;
            int visFill = visibleItems;

            // -2 in the first item means setColumn got no labels, so no entries are drawn.
            if (items[0].labelId == -2) {
                visFill = 0;
            }
            if (singleItemHeight % 2 != 0) {
                singleItemHeight++;
            }

            int aIdx = 0;
            int aSlot = 0;
            for (int j = 0; j < visFill; j++) {
                // Drawing stops at the first empty slot or hidden entry.
                if (visibleIdx[j] == -1) break;
                if (items[visibleIdx[j]].labelId == -1) {
                    break;
                }
                int i = visibleIdx[j];
                aIdx = columns[column].selected;

                if (columns[column].selected == i) {
                    aSlot = j;
                    GameScreen.setTextStyle(GameScreen.textRenderer, itemFont, selectedColor);
                } else {
                    GameScreen.setTextStyle(GameScreen.textRenderer, itemFont, normalColor);
                }

                if (items[i].labelId != -1 && items[i].labelId != -2) {
                    byte[] bb = GameScreen.strings[items[i].labelId].getBytes();

                    // arrowImage is drawn beside slot 1 when no level past the first is unlocked
                    // and the page is column 2; it is drawn inside the loop, at the same spot each
                    // time.
                    if (GameScreen.unlockedLevel == 0 && column == 2) {
                        int iX = (GameScreen.screenWidth - GameScreen.textRenderer.measureWidth(GameScreen.strings[20].getBytes(), 0) >> 1) - 2 * arrowImage.width;
                        int iY = slotPos[1].y + (GameScreen.lineHeight0 - arrowImage.height >> 1);
                        GameScreen.spriteRenderer.drawImageRegion(g, arrowImage, iX, iY, 0, 0, arrowImage.width, arrowImage.height, 0, 1);
                    }

                    // draw main item text; entries 131 and 134 blink
                    if (items[i].labelId == 131 || items[i].labelId == 134) {
                        // frameCounter climbs once per drawn blinking entry: counts 1 to 3 hide
                        // the text, 4 and 5 show it, and at 6 it resets to 0 and still shows, so
                        // the text is off for three counts and on for three.
                        frameCounter++;
                        if (frameCounter > 3) {
                            if (frameCounter > 5)
                                frameCounter = 0;
                            GameScreen.textRenderer.drawText(g, slotPos[j].x, slotPos[j].y, bb, 0, 32);
                        }
                    } else {
                        GameScreen.textRenderer.drawText(g, slotPos[j].x, slotPos[j].y, bb, 0, 32);
                    }
                    bb = null;
                }
            }

            // The arrows frame the selected entry's label at its slot; if the selection is not in
            // the window, aSlot stays 0.
            if (visFill > 0) {
                drawTitle(g, GameScreen.strings[items[aIdx].labelId], slotPos[aSlot].y + 5, 1, true);

            }

            // draw main title at top
            if (columns[column].titleId != -1) {
                GameScreen.setTextStyle(GameScreen.textRenderer, titleFont, 0xFF000000);
                // A title id of -2 sets the style but draws no title.
                if (columns[column].titleId != -2) {
                    // draw main title bar
                    if (GameScreen.titleBarImage == null) {
                        GameScreen.titleBarImage = new ImageHolder();
                        GameScreen.titleBarImage.load(2052, null);

                        ResourceManager.refresh();
                    }
                    byte[] bb = GameScreen.strings[columns[column].titleId].getBytes();

                    // Column 0 never gets a title bar or title text.
                    if (column != 0) {
                        // draw title bar image at top
                        if (GameScreen2.currentState != 1) {
                            GameScreen.spriteRenderer.drawImageRegion(g, GameScreen.titleBarImage, (GameScreen.screenWidth - GameScreen.titleBarImage.width) >> 1, 0, 0, 0, GameScreen.titleBarImage.width, GameScreen.titleBarImage.height, 0, 1);
                        }
                        // The title text is drawn even when GameScreen2.currentState is 1 and the
                        // bar image is skipped.
                        GameScreen.textRenderer.drawText(g, 0, GameScreen.titleBarImage.height - GameScreen.lineHeight0 >> 1, bb, 0, 32);
                    }
                    bb = null;
                }
            }
            if (columns[column].bodyId != -1) {

                // -2 hands the body to the shared scrolling text; any other id draws that string
                // at (0, 0).
                if (columns[column].bodyId == -2) {
                    GameScreen.menuScrollText.paint(g);
                } else {
                    GameScreen.setTextStyle(GameScreen.textRenderer, bodyFont, normalColor);
                    byte[] bb = GameScreen.strings[columns[column].bodyId].getBytes();
                    GameScreen.textRenderer.drawText(g, 0, 0, bb, 0, 34);
                    bb = null;
                }
            }

        }

        // draw bottom menu keys
        if (column != -1) {
            // Soft key labels are drawn on every page, the grid screen included.
            GameScreen.drawMenuLabels(columns[column].leftLabelId, columns[column].rightLabelId, g);
        }
    }

    /**
     * Drops every array and layout object but keeps images, fonts, colors and counts; allocate
     * must run again before the menu is laid out or drawn.
     */
    public void destroy() {
        int lastIdx;
        if (titledBounds != null) {
            titledBounds = null;
        }
        if (bounds != null) {
            bounds = null;
        }
        if (visibleIdx != null) {
            visibleIdx = null;
        }
        if (slotPos != null) {
            lastIdx = maxVisible - 1;
            while (lastIdx >= 0) {
                slotPos[lastIdx] = null;
                lastIdx--;
            }
            slotPos = null;
        }
        if (items != null) {
            lastIdx = itemCount - 1;
            while (lastIdx >= 0) {
                if (items[lastIdx] != null) {
                    items[lastIdx] = null;
                }
                lastIdx--;
            }
            items = null;
        }
        if (columns != null) {
            lastIdx = columnCount - 1;
            while (lastIdx >= 0) {
                if (columns[lastIdx] != null) {
                    columns[lastIdx] = null;
                }
                lastIdx--;
            }
            columns = null;
        }
        if (detailPos != null) {
            detailPos = null;
        }
        if (hintPos != null) {
            hintPos = null;
        }
    }
}
