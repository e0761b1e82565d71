package unnamed;

import javax.microedition.lcdui.Graphics;

public class TextLayout {

	public Rect bounds = new Rect();


	GameState style = new GameState(this);

	SlotManager fontTable;


	int spaceAdvance;
	int leadingSpace;

	boolean layoutDirty;

	public TextLayout(Rect rect)
	{
        bounds.copyFrom(rect);
        setStyle(null);

        fontTable = SlotManager.getInstance();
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
	public static int findTextEnd(byte[] getDataOf)
	{
		int i=0;
		for (; i < getDataOf.length; )
		{
			if (getDataOf[i] == 0x00)
				break;

			switch (getDataOf[i] & 0xFF)
			{
				default:
				{
					i++;
				} break;

				// color codes: code, three color bytes, '='
				case 0x01:
				case 0x02:
				{
					if ((getDataOf[i + 4] & 0xFF) == '=')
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
					if ((getDataOf[i + 2] & 0xFF) == '=')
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
	protected int measureRun(byte[] getDataOf, int last, int limit)
	{
		BitmapFont          font   = fontTable.fontAt(style.fontIndex);
		int                 setToo = 0;
		int                 incNum = 0;

		if (font != null && limit > 0)
		{
			limit += last;

			for (int i = last; i < limit; i++)
			{
				if ((getDataOf[i] & 0xFF) == '\n' ||
					(getDataOf[i] & 0xFF) == 0x0B ||
					(getDataOf[i] & 0xFF) == 0x07)
					break;

				switch (getDataOf[i] & 0xFF)
				{
					default:
					{
						++incNum;
						setToo += font.getCharWidth(getDataOf[i]);
					} break;

                    // Tab
					case 0x09:
					{
						// A tab is as wide as a number of spaces
						setToo += (font.getCharWidth((byte) ' ') * (style.tabWidth));
					} break;

					case ' ':
					{
						setToo += font.getCharWidth((byte) ' ');
					} break;

					case 0x0D:
						break;

					// color codes
					case 0x01:
					case 0x02:
					{
						i += 4;
					} break;

					// change font
					case 0x0C:
					{
						font = fontTable.fontAt(getDataOf[i + 1] & 0xFF);
						i += 2;
					} break;
				}


			}
        }

		return setToo + ((incNum > 0) ? ((incNum - 1) * (style.letterSpacing)) : 0);
	}

	// Measures the height of a block of text, including line breaks
	protected int measureHeight(byte[] getDataOf, int last, int limit)
	{
		BitmapFont font = fontTable.fontAt(style.fontIndex);

		if (font != null && limit > 0)
		{
			int        extraY  = 0;
			int        setToo  = 0;
			short      newH = font.getLineHeight();

			limit += last;

			for (int i = last; i < limit; i++)
			{
				switch (getDataOf[i] & 0xFF)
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
                        setToo += style.lineSpacing + newH;
                        newH = font.getLineHeight();
                    } break;

					// newline with custom y advance
					case 0x0B:
					{
						newH = font.getLineHeight();
						extraY += (getDataOf[i + 1] & 0xFF);

						i += 2;
					} break;

					// change font
					case 0x0C:
					{
						font  = fontTable.fontAt(getDataOf[i + 1] & 0xFF);
						newH = newH > font.getLineHeight() ? newH : font.getLineHeight();

						i += 2;
					} break;
				}
			}

			return extraY + setToo + newH;
		}
		else
			return 0;
	}

	protected void computeAlignment(Point origin, byte []getDataOf, int last, int limit, int alignment)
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
				origin.y = (style.rect.height - measureHeight(getDataOf, last, limit)) >> 1;
			}
			// or align at the bottom
			else if ((alignment & 0x04) > 0)
			{
				// get the entire height and sub its height from the rectangle
				origin.y = (style.rect.height - measureHeight(getDataOf, last, limit));
			}

			// left aligned text keeps x at 0
			if ((alignment & 0x08) > 0)
			{
			}
			// centered
			else if ((alignment & 0x20) > 0)
			{
				origin.x = (style.rect.width - measureRun(getDataOf, last, limit)) >> 1;
			}
			// or align at the right side
			else if ((alignment & 0x10) > 0)
			{
				origin.x = (style.rect.width - measureRun(getDataOf, last, limit));
			}
		}
	}



	// Draws a run of text with its control codes inside the style rectangle
	void drawText(Graphics g, int x, int y, byte []getDataOf, int last, int limit, int alignment)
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
		boolean 			drawBG = ((alignment & 0x40) != 0);
		int                 xStart = x + style.rect.x;
        int                 yStart = y + style.rect.y;


		// set the initial color
		font.setColor(colorcode);
		if (drawBG)
			g.setColor(bg);

		// get the line height first
		short localTs  = font.getLineHeight();

		computeAlignment(origin, getDataOf, last, limit, alignment);

		// drop the vertical alignment bits
		alignment = (alignment & ~7);

		origin.x += xStart;
		origin.y += yStart;

        limit += (last);

        for (int i = last; i < limit; i++)
        {
			g.setClip(style.rect.x, style.rect.y, style.rect.width, style.rect.height);
			switch (getDataOf[i] & 0xFF)
			{
				default:
				{
					if (drawBG)
					{
						// box that fills out the background behind the letter
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = font.getCharWidth(getDataOf[i]) + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = localTs + 2;

						g.fillRect(box.x, box.y, box.width, box.height);

						++letters;
					}

                    font.drawChar(g, getDataOf[i], origin.x, origin.y, style);

                    origin.x += font.getCharWidth(getDataOf[i]) + style.letterSpacing;
				} break;

				// text color
				case 0x01:
				{
					colorcode = (getDataOf[i + 1] & 0xFF) << 16 | (getDataOf[i + 2] & 0xFF) << 8 | getDataOf[i + 3] & 0xFF;
					font.setColor(colorcode);
					i += 4;
				} break;

				// second color code, read but not applied
				case 0x02:
				{
					int otherColor = (getDataOf[i + 1] & 0xFF) << 16 | (getDataOf[i + 2] & 0xFF) << 8 | getDataOf[i + 3] & 0xFF;
					i += 4;
				} break;

                // horizontal alignment
                case 0x07:
                {
                    int align = 0;
                    switch (getDataOf[i + 1] & 0xFF)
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
                        alignment = alignment & ~0x38 | align;
                        int recY = (origin.y);
                        computeAlignment(origin, getDataOf, i + 1, limit - i - 1, alignment);
                        origin.y = recY;
                        origin.x += xStart;
						letters = 0;
						spaces = 0;
                    }
                } break;

				// tab
				case 0x09:
				{
					// A tab is as wide as a number of spaces
					int cc = (style.tabWidth * font.getCharWidth((byte) ' '));
					if (drawBG)
					{
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = cc + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = localTs + 2;

						g.fillRect(box.x, box.y, box.width, box.height);
					}
					
					origin.x += cc;
				} break;

                // newline
                case '\n':
                {
                    int recY = origin.y;
                    computeAlignment(origin, getDataOf, i + 1, limit - i - 1, alignment);
                    origin.y = recY;

					// newline adjustment
					origin.x += xStart;
                    origin.y += style.lineSpacing + localTs;
                    letters = 0;
					spaces = 0;
                    localTs = font.getLineHeight();
                } break;

				// newline with custom y advance
				case 0x0B:
				{
					int recY = origin.y;
					computeAlignment(origin, getDataOf, i + 3, limit - i - 3, alignment);
					origin.y = recY;

					// newline adjustment
					origin.x += xStart;
					origin.y += (getDataOf[i + 1] & 0xFF) ;
					letters = 0;
					spaces = 0;
					localTs = font.getLineHeight();
					i += 2;
				} break;

                // change font
				case 0x0C:
                {
					style.fontIndex = (getDataOf[i + 1]);
					font = fontTable.fontAt(style.fontIndex);
					font.setColor(colorcode);
					localTs  = localTs > font.getLineHeight() ? localTs : font.getLineHeight();
					i += 2;
                } break;

				case 0x0D:
					break;

				// space
				case ' ':
				{
					int cc = font.getCharWidth((byte) ' ') + spaceAdvance + ((spaces > 0) ? 0 : leadingSpace);

					if (drawBG)
					{
						box.x = origin.x - ((letters > 0) ? style.letterSpacing : style.backPadding);
						box.y = origin.y - 1;
						box.width = cc + ((letters > 0) ? (style.backPadding + style.letterSpacing) : (style.backPadding << 1));
						box.height = localTs + 2;

						g.fillRect(box.x, box.y, box.width, box.height);
					}
					
					origin.x += cc;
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
		int storedAlpha = style.fontIndex;
		drawText(g, x, y, text, offset, findTextEnd(text) - offset, alignment);
		style.fontIndex = storedAlpha;
	}

     /**
     * Calculates the width of the first line of the message using the given font.
     */
   public int measureWidth(byte[] text, int lang)
    {
        BitmapFont     font = fontTable.fontAt(lang);
        int            textSize   = text.length;
        int                 setToo = 0;
        int                 incNum = 0;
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
                        ++incNum;
                        setToo += font.getCharWidth(text[limit]);
                    } break;

                    // Tab
                    case 0x09:
                    {
                        // A tab is as wide as a number of spaces
                        setToo += (font.getCharWidth((byte) ' ') * (style.tabWidth));
                    } break;

                    case ' ':
                    {
                        setToo += font.getCharWidth((byte) ' ');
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

        return setToo + ((incNum > 0) ? ((incNum - 1) * (style.letterSpacing)) : 0);
    }
}
