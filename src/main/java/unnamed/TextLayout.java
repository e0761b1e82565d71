package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLayout {

	public Rect bounds = new Rect();


	GameState style = new GameState(this);

	SlotManager fontTable;


	int spaceExtra;
	int spaceRemainder;

	boolean layoutDirty;

	public TextLayout(Rect rect)
	{
        bounds.copyFrom(rect);
        // The default style copies bounds into its rect, so bounds must be filled before this
        // call.
        setStyle(null);

        fontTable = SlotManager.getInstance();
        // setStyle marks the layout dirty; this resets the flag once construction is done.
        layoutDirty = false;
	}

	public void copyStyleTo(GameState to)
	{
		to.copyFrom(style);
	}

	public void setStyle(GameState newStyle)
	{
		if (newStyle != null)
		{
			// then apply the supplied style
			style.copyFrom(newStyle);
		}
		else
		{
			// apply the default style
			style.letterSpacing = 1;		// spacing between letters
			style.tabWidth = 4;		// tab width in spaces
            style.lineSpacing = 1;	// spacing between lines
            style.backPadding = 2;	// background padding
			style.backColor = 0;
			style.color = 0xFFFFFFFF;
            style.fontIndex = 0;	// font index
			style.rect.copyFrom(bounds);
		}

        layoutDirty = true;
	}

	public int lineHeight(byte font)
	{
	  return fontTable.getLineHeight(font);
	}

	// Finds the end of the text: a 0 byte, the end of the array, or a control code not followed by '='
	public static int findTextEnd(byte[] text)
	{
		int i=0;
		for (; i < text.length; )
		{
			// A zero byte ends the text even when more bytes follow in the array.
			if (text[i] == 0x00)
				break;

			switch (text[i] & 0xFF)
			{
				default:
				{
					i++;
				} break;

				// color codes: code, three color bytes, '='
				case 0x01:
				case 0x02:
				{
					// Reads four bytes past the code, so a color code needs its three color bytes
					// and '=' inside the array.
					if ((text[i + 4] & 0xFF) == '=')
					{
						i += 5;
					}
					else
						return i;
				} break;

				// alignment, custom newline and font codes: code, one argument, '='
				case 0x07:
				case 0x0B:
				case 0x0C:
				{
					// Reads two bytes past the code, so the argument and '=' must be inside the
					// array.
					if ((text[i + 2] & 0xFF) == '=')
					{
						i += 3;
					}
					else
						return i;
				} break;
			}
		}
		

		return i;
	}


	// Measures the width of a run of text up to the first line break or alignment code
	protected int measureRun(byte[] text, int offset, int limit)
	{
		BitmapFont          font   = fontTable.fontAt(style.fontIndex);
		int                 width = 0;
		int                 letterCount = 0;

		if (font != null && limit > 0)
		{
			// limit arrives as a length and is turned into an end index here.
			limit += offset;

			for (int i = offset; i < limit; i++)
			{
				// Only the current line is measured; horizontal alignment relies on this to size
				// one line at a time.
				if ((text[i] & 0xFF) == '\n' ||
					(text[i] & 0xFF) == 0x0B ||
					(text[i] & 0xFF) == 0x07)
					break;

				switch (text[i] & 0xFF)
				{
					default:
					{
						++letterCount;
						width += font.getCharWidth(text[i]);
					} break;

                    // Tab
					case 0x09:
					{
						// A tab is as wide as a number of spaces
						width += (font.getCharWidth((byte) ' ') * (style.tabWidth));
					} break;

					case ' ':
					{
						width += font.getCharWidth((byte) ' ');
					} break;

					case 0x0D:
						break;

					// color codes
					case 0x01:
					case 0x02:
					{
						// Together with the loop increment this skips five bytes: code, three
						// color bytes and '='.
						i += 4;
					} break;

					// change font
					case 0x0C:
					{
						// The font change lasts only for this measurement; style.fontIndex is not
						// changed.
						font = fontTable.fontAt(text[i + 1] & 0xFF);
						// Together with the loop increment this skips code, argument and '='.
						i += 2;
					} break;
				}


			}
        }

		// Spacing goes only between counted letters; spaces and tabs are not counted. Three
		// letters 5 wide with spacing 1 give 15 + 2 = 17.
		return width + ((letterCount > 0) ? ((letterCount - 1) * (style.letterSpacing)) : 0);
	}

	// Measures the height of a block of text, including line breaks
	protected int measureHeight(byte[] text, int offset, int limit)
	{
		BitmapFont font = fontTable.fontAt(style.fontIndex);

		if (font != null && limit > 0)
		{
			int        extraY  = 0;
			int        height  = 0;
			// Holds the tallest font height seen on the current line; a newline resets it to the
			// current font.
			short      lineHeight = font.getLineHeight();

			limit += offset;

			for (int i = offset; i < limit; i++)
			{
				switch (text[i] & 0xFF)
				{
					default:
						break;

					// color codes
					case 0x01:
					case 0x02:
					{
						i += 4;
					} break;

					// horizontal alignment
					case 0x07:
					{
						i += 2;
					} break;

                    // newline
                    case '\n':
                    {
                        height += style.lineSpacing + lineHeight;
                        lineHeight = font.getLineHeight();
                    } break;

					// newline with custom y advance
					case 0x0B:
					{
						lineHeight = font.getLineHeight();
						// The argument is the whole advance for this break; neither lineSpacing
						// nor the line height is added, matching drawText.
						extraY += (text[i + 1] & 0xFF);

						i += 2;
					} break;

					// change font
					case 0x0C:
					{
						font  = fontTable.fontAt(text[i + 1] & 0xFF);
						lineHeight = lineHeight > font.getLineHeight() ? lineHeight : font.getLineHeight();

						i += 2;
					} break;
				}
			}

			// The last line adds its height without spacing. Two lines of height 10 with spacing 1
			// give 11 + 10 = 21.
			return extraY + height + lineHeight;
		}
		else
			return 0;
	}

	/**
	 * Alignment bits: 0x02 centers vertically, 0x04 bottom, 0x08 left, 0x20 centers horizontally,
	 * 0x10 right. The result is relative to style.rect; the caller adds the rect position.
	 */
	protected void computeAlignment(Point origin, byte []text, int offset, int limit, int alignment)
	{
		// base
		origin.x = 0;
		origin.y = 0;

        if (alignment > 0)
        {
			// vertically centered
			if ((alignment & 0x02) > 0)
			{
				// get the entire height and sub its height from the rectangle
				origin.y = (style.rect.height - measureHeight(text, offset, limit)) >> 1;
			}
			// or align at the bottom
			else if ((alignment & 0x04) > 0)
			{
				// get the entire height and sub its height from the rectangle
				origin.y = (style.rect.height - measureHeight(text, offset, limit));
			}

			// left aligned text keeps x at 0
			if ((alignment & 0x08) > 0)
			{
			}
			// centered
			else if ((alignment & 0x20) > 0)
			{
				// Only the first line up to a break is measured, so each line is centered on its
				// own width.
				origin.x = (style.rect.width - measureRun(text, offset, limit)) >> 1;
			}
			// or align at the right side
			else if ((alignment & 0x10) > 0)
			{
				origin.x = (style.rect.width - measureRun(text, offset, limit));
			}
		}
	}



	// Draws a run of text with its control codes inside the style rectangle
	void drawText(Graphics g, int x, int y, byte []text, int offset, int limit, int alignment)
	{
        BitmapFont          font   = fontTable.fontAt(style.fontIndex);

        if (font == null)
			return;

        Point origin    = new Point();
        int                 letters = 0;
		int 				spaces = 0;
		Rect 				box = new Rect();
		int 				colorcode = style.color;
		int 				bg = style.backColor;
		// Bit 0x40 asks for a background box behind every letter, space and tab.
		boolean 			drawBG = ((alignment & 0x40) != 0);
		int                 xStart = x + style.rect.x;
        int                 yStart = y + style.rect.y;


		// set the initial color
		font.setColor(colorcode);
		if (drawBG)
			g.setColor(bg);

		// get the line height first
		short lineHeight  = font.getLineHeight();

		// Vertical placement is worked out once for the whole block before the vertical bits are
		// cleared.
		computeAlignment(origin, text, offset, limit, alignment);

		// drop the vertical alignment bits
		alignment = (alignment & ~7);

		origin.x += xStart;
		origin.y += yStart;

        limit += (offset);

        for (int i = offset; i < limit; i++)
        {
			g.setClip(style.rect.x, style.rect.y, style.rect.width, style.rect.height);
			switch (text[i] & 0xFF)
			{
				default:
				{
					if (drawBG)
					{
						// box that fills out the background behind the letter
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = font.getCharWidth(text[i]) + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = lineHeight + 2;

						g.fillRect(box.x, box.y, box.width, box.height);

						// letters is counted only while backgrounds are drawn, since only the box
						// sizes use it.
						++letters;
					}

                    font.drawChar(g, text[i], origin.x, origin.y, style);

                    // Spacing is added after every letter, including the last one on a line.
                    origin.x += font.getCharWidth(text[i]) + style.letterSpacing;
				} break;

				// text color
				case 0x01:
				{
					// Builds a 24-bit RGB value with a zero top byte.
					colorcode = (text[i + 1] & 0xFF) << 16 | (text[i + 2] & 0xFF) << 8 | text[i + 3] & 0xFF;
					font.setColor(colorcode);
					i += 4;
				} break;

				// second color code, read but not applied
				case 0x02:
				{
					int otherColor = (text[i + 1] & 0xFF) << 16 | (text[i + 2] & 0xFF) << 8 | text[i + 3] & 0xFF;
					i += 4;
				} break;

                // horizontal alignment
                case 0x07:
                {
                    int align = 0;
                    switch (text[i + 1] & 0xFF)
                    {
                        case 'c':
                        case 'C':
                        {
                            align = 0x20;
                        } break;
                        case 'l':
                        case 'L':
                        {
                            align = 0x08;
                        } break;
                        case 'r':
                        case 'R':
                        {
                            align = 0x10;
                        } break;
                    }

                    i += 2;

                    if (align != 0)
                    {
                        // Replaces only the horizontal bits, then realigns the rest of the line
                        // after the '='. y is saved because only x may change. An unknown letter
                        // skips the code without realigning.
                        alignment = alignment & ~0x38 | align;
                        int savedY = (origin.y);
                        computeAlignment(origin, text, i + 1, limit - i - 1, alignment);
                        origin.y = savedY;
                        origin.x += xStart;
						letters = 0;
						spaces = 0;
                    }
                } break;

				// tab
				case 0x09:
				{
					// A tab is as wide as a number of spaces
					int advance = (style.tabWidth * font.getCharWidth((byte) ' '));
					if (drawBG)
					{
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = advance + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = lineHeight + 2;

						g.fillRect(box.x, box.y, box.width, box.height);
					}
					
					origin.x += advance;
				} break;

                // newline
                case '\n':
                {
                    int savedY = origin.y;
                    // The next line is aligned before moving down; measureRun stops at its
                    // following break, so only that line is measured.
                    computeAlignment(origin, text, i + 1, limit - i - 1, alignment);
                    origin.y = savedY;

					// newline adjustment
					origin.x += xStart;
                    origin.y += style.lineSpacing + lineHeight;
                    letters = 0;
					spaces = 0;
                    lineHeight = font.getLineHeight();
                } break;

				// newline with custom y advance
				case 0x0B:
				{
					int savedY = origin.y;
					// Text for the next line starts after code, argument and '='.
					computeAlignment(origin, text, i + 3, limit - i - 3, alignment);
					origin.y = savedY;

					// newline adjustment
					origin.x += xStart;
					origin.y += (text[i + 1] & 0xFF) ;
					letters = 0;
					spaces = 0;
					lineHeight = font.getLineHeight();
					i += 2;
				} break;

                // change font
				case 0x0C:
                {
					// This changes style.fontIndex itself; the six-argument drawText restores it
					// afterwards.
					style.fontIndex = (text[i + 1]);
					font = fontTable.fontAt(style.fontIndex);
					// A newly selected font has to take the current color again.
					font.setColor(colorcode);
					// The line keeps the tallest font seen so far, so the next break moves down
					// far enough.
					lineHeight  = lineHeight > font.getLineHeight() ? lineHeight : font.getLineHeight();
					i += 2;
                } break;

				case 0x0D:
					break;

				// space
				case ' ':
				{
					// spaceExtra widens every space; spaceRemainder goes only to the first space
					// since the line start. With width 3, extra 1 and remainder 2, the first space
					// is 6 and the rest are 4.
					int advance = font.getCharWidth((byte) ' ') + spaceExtra + ((spaces > 0) ? 0 : spaceRemainder);

					if (drawBG)
					{
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = advance + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = lineHeight + 2;

						g.fillRect(box.x, box.y, box.width, box.height);
					}
					
					origin.x += advance;
					++spaces;
				} break;
            }
        }
		origin = null;
		box = null;
	}

	/**
	 * Draws the text from offset up to the end found by findTextEnd, restoring the font index afterwards.
	 **/
	public void drawText(Graphics g, int x, int y, byte[] text, int offset, int alignment)
	{
		int savedFont = style.fontIndex;
		// findTextEnd scans from index 0, so subtracting offset turns the end into a length from
		// offset.
		drawText(g, x, y, text, offset, findTextEnd(text) - offset, alignment);
		style.fontIndex = savedFont;
	}

     /**
     * Calculates the width of the first line of the message using the given font.
     */
   public int measureWidth(byte[] text, int fontIndex)
    {
        BitmapFont     font = fontTable.fontAt(fontIndex);
        int            textSize   = text.length;
        int                 width = 0;
        int                 letterCount = 0;
        int limit = 0;

		int last = 0;
        if (font != null && textSize > 0)
        {
            limit += last;

            for (; limit < (last + textSize); limit++)
            {
                if ((text[limit] & 0xFF) == '\n' ||
                    (text[limit] & 0xFF) == 0x0B ||
                    (text[limit] & 0xFF) == 0x07)
                    break;

                switch (text[limit] & 0xFF)
                {
                    default:
                    {
                        ++letterCount;
                        width += font.getCharWidth(text[limit]);
                    } break;

                    // Tab
                    case 0x09:
                    {
                        // A tab is as wide as a number of spaces
                        width += (font.getCharWidth((byte) ' ') * (style.tabWidth));
                    } break;

                    case ' ':
                    {
                        width += font.getCharWidth((byte) ' ');
                    } break;

                    case 0x0D:
                        break;

                    // color codes
                    case 0x01:
                    case 0x02:
                    {
                        limit += 4;
                    } break;

                	// change font
					case 0x0C:
                    {
                        font = fontTable.fontAt(text[limit + 1] & 0xFF);
                        limit += 2;
                    } break;
                }


            }
        }

        return width + ((letterCount > 0) ? ((letterCount - 1) * (style.letterSpacing)) : 0);
    }
}
