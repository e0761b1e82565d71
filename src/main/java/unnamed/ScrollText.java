/*
 * Lays out and draws a scrollable block of text that is read as raw bytes with inline control
 * codes, with optional scroll bars and arrow glyphs around it. load reads the bytes and calls
 * layoutLines. layoutLines shrinks the viewport to leave room for the bars and arrows, splits the
 * text into Line records and measures the content size. paint draws the bars, the arrows and the
 * visible lines, and runs the layout again first whenever host.layoutDirty is set, for example
 * after setStyle changes a layout field. scrollStep moves scrollX and scrollY and canScroll tests
 * them; both offsets run from 0 down to viewport size minus content size. layoutLines and paint
 * both change host.style while they work and restore it from a saved copy at the end.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ScrollText extends BaseItem
{
  /**
   * Raw text bytes plus one trailing 0 added by load. A 0 ends the layout loop the same way a
   * newline ends a line.
   */
  private byte[] text;
  /**
   * Position where layout stops scanning. It is set in load from TextLayout.findTextEnd.
   */
  private int textEnd;
  private int lineCount;
  /**
   * Allocated length of lines. It grows in steps of 10 while lineCount counts the entries actually
   * filled.
   */
  private int lineCapacity;
  private Line[] lines;
  
  public TextLayout host;
  
  /**
   * Scroll bar and arrow settings plus scroll steps, kept apart from host.style, which supplies
   * the font, colors, spacing and outer rect.
   */
  private StateSnapshot style = new StateSnapshot(this);
  
  /**
   * Thumb lengths in pixels. They are computed at the end of layoutLines and used by paint.
   */
  int hThumbLen;
  int vThumbLen;
  
  /**
   * Area left for text after the bars and arrows are taken out of host.style.rect. Lines are drawn
   * inside it.
   */
  public Rect viewport = new Rect();

  private int contentWidth;
  private int contentHeight;
  
  /**
   * Scroll offsets added to each line's position. They are 0 at the top or left edge and negative
   * when scrolled, down to viewport size minus content size.
   */
  private int scrollX;
  private int scrollY;
  
  public ScrollText(Rect bounds)
  {
    // lines must be null before reset, because reset reads it. host must exist before
    // setStyle(null), which sets host.layoutDirty.
    this.lines = null;
    reset();
    this.host = new TextLayout(bounds);
    setStyle(null);
  }
  
  public void destroy()
  {
    // After this, copyStyleTo and setStyle would dereference a null style. paint returns early
    // because reset clears lines.
    this.style = null;
    reset();
  }
  
  public void reset()
  {
    this.textEnd = 0;
    this.text = null;
    // Entries are nulled only up to lineCount; any slots beyond that were never filled.
    if (this.lines != null)
    {
      for (int i = 0; i < this.lineCount; i++) {
        this.lines[i] = null;
      }
      this.lines = null;
    }
    this.lineCount = (this.lineCapacity = 0);
    this.contentWidth = (this.contentHeight = 0);
    this.scrollX = (this.scrollY = 0);
  }
  
  public void copyStyleTo(StateSnapshot target)
  {
    target.copyFrom(this.style);
  }
  
  /**
   * A non-null argument is copied into style. A null argument restores the built-in defaults and
   * always marks the layout dirty.
   */
  public void setStyle(StateSnapshot other)
  {
    if (other != null)
    {
      // Only fields that change the viewport or line flags force a new layout. Colors, arrow
      // colors and scroll steps take effect on the next paint without one.
      if ((this.style.horizontalBar != other.horizontalBar) || (this.style.horizontalBarHeight != other.horizontalBarHeight) || (this.style.horizontalBarGap != other.horizontalBarGap) || (this.style.verticalBar != other.verticalBar) || (this.style.verticalBarWidth != other.verticalBarWidth) || (this.style.verticalBarGap != other.verticalBarGap) || (this.style.arrowLayout != other.arrowLayout) || (this.style.verticalArrowGap != other.verticalArrowGap) || (this.style.horizontalArrowGap != other.horizontalArrowGap) || (this.style.alignFlags != other.alignFlags)) {
        this.host.layoutDirty = true;
      }
      this.style.copyFrom(other);
      return;
    }
    this.style.trackBorderColor = -5197648;
    this.style.trackColor = -986896;
    this.style.thumbBorderColor = -6842473;
    this.style.thumbColor = -5197648;
    this.style.horizontalBar = true;
    this.style.horizontalBarHeight = 5;
    this.style.horizontalBarGap = 5;
    this.style.verticalBar = true;
    this.style.verticalBarWidth = 5;
    this.style.verticalBarGap = 5;
    this.style.arrowColor = -1;
    this.style.arrowOffColor = -12566464;
    this.style.arrowLayout = 7;
    this.style.horizontalArrowGap = 5;
    this.style.leftArrow = 60;
    this.style.rightArrow = 62;
    this.style.verticalArrowGap = 0;
    this.style.upArrow = 94;
    this.style.downArrow = 118;
    this.style.scrollStepX = 10;
    this.style.scrollStepY = 10;
    this.style.alignFlags = 0;
    this.host.layoutDirty = true;
  }
  
  // direction: 0 reset, 1/2 up/down, 3/4 left/right
  public boolean canScroll(int direction)
  {
    // Direction 0 is always allowed. Down and right are allowed only while the content is larger
    // than the viewport and the offset has not yet reached its most negative value.
    boolean result = false;
    switch (direction)
    {
    case 0: 
      result = true;
      break;
    case 1: 
      if (this.scrollY < 0) {
        result = true;
      }
      break;
    case 2: 
      if ((this.contentHeight > this.viewport.height) && (this.scrollY > this.viewport.height - this.contentHeight)) {
        result = true;
      }
      break;
    case 3: 
      if (this.scrollX < 0) {
        result = true;
      }
      break;
    case 4: 
      if ((this.contentWidth > this.viewport.width) && (this.scrollX > this.viewport.width - this.contentWidth)) {
        result = true;
      }
      break;
    }
    return result;
  }
  
  /**
   * Steps are aligned to the top or left edge. Example: contentHeight 125, viewport height 100,
   * scrollStepY 10. Going down gives -10, -20, then -30 clamped to -25. Going up from -25 first
   * adds the remainder 25 % 10 = 5, giving -20, then -10 and 0.
   */
  public void scrollStep(int direction)
  {
    switch (direction)
    {
    case 0: 
      this.scrollX = (this.scrollY = 0);
      break;
    case 1: 
      // The remainder step is taken only when the offset sits exactly at the bottom limit and the
      // scroll range is not a multiple of the step.
      if ((this.scrollY == this.viewport.height - this.contentHeight) && ((this.contentHeight - this.viewport.height) % this.style.scrollStepY != 0)) {
        this.scrollY += (this.contentHeight - this.viewport.height) % this.style.scrollStepY;
      } else {
        this.scrollY += this.style.scrollStepY;
      }
      if (this.scrollY > 0) {
        this.scrollY = 0;
      }
      break;
    case 2: 
      if ((this.contentHeight > this.viewport.height) && (this.scrollY > this.viewport.height - this.contentHeight)) {
        this.scrollY -= this.style.scrollStepY;
        if (this.scrollY < this.viewport.height - this.contentHeight) {
          this.scrollY = (this.viewport.height - this.contentHeight);
        }
      }
      break;
    case 3: 
      if ((this.scrollX == this.viewport.width - this.contentWidth) && ((this.contentWidth - this.viewport.width) % this.style.scrollStepX != 0)) {
        this.scrollX += (this.contentWidth - this.viewport.width) % this.style.scrollStepX;
      } else {
        this.scrollX += this.style.scrollStepX;
      }
      if (this.scrollX > 0) {
        this.scrollX = 0;
      }
      break;
    case 4: 
      if ((this.contentWidth > this.viewport.width) && (this.scrollX > this.viewport.width - this.contentWidth))
      {
        this.scrollX -= this.style.scrollStepX;
        if (this.scrollX < this.viewport.width - this.contentWidth) {
          this.scrollX = (this.viewport.width - this.contentWidth);
        }
      }
      break;
    }
  }
  
  /**
   * Follows the same rules as scrollStep for every direction.
   */
  public void scrollStepClamped(int direction)
  {
    switch (direction)
    {
    case 0: 
      this.scrollX = (this.scrollY = 0);
      break;
    case 1: 
      if ((this.scrollY == this.viewport.height - this.contentHeight) && ((this.contentHeight - this.viewport.height) % this.style.scrollStepY != 0)) {
        this.scrollY += (this.contentHeight - this.viewport.height) % this.style.scrollStepY;
      } else {
        this.scrollY += this.style.scrollStepY;
      }
      if (this.scrollY > 0) {
        this.scrollY = 0;
      }
      break;
    case 2: 
      if ((this.contentHeight > this.viewport.height) && (this.scrollY > this.viewport.height - this.contentHeight))
      {
        this.scrollY -= this.style.scrollStepY;
        if (this.scrollY < this.viewport.height - this.contentHeight) {
          this.scrollY = (this.viewport.height - this.contentHeight);
        }
      }
      break;
    case 3: 
      if ((this.scrollX == this.viewport.width - this.contentWidth) && ((this.contentWidth - this.viewport.width) % this.style.scrollStepX != 0)) {
        this.scrollX += (this.contentWidth - this.viewport.width) % this.style.scrollStepX;
      } else {
        this.scrollX += this.style.scrollStepX;
      }
      if (this.scrollX > 0) {
        this.scrollX = 0;
      }
      break;
    case 4: 
      if ((this.contentWidth > this.viewport.width) && (this.scrollX > this.viewport.width - this.contentWidth))
      {
        this.scrollX -= this.style.scrollStepX;
        if (this.scrollX < this.viewport.width - this.contentWidth) {
          this.scrollX = (this.viewport.width - this.contentWidth);
        }
      }
      break;
    }
  }
  
  protected boolean load(Object arg)
  {
    // getLength and readBytes fill the buffer with the item's bytes. The extra slot receives the 0
    // terminator.
    reset();
    this.text = new byte[getLength() + 1];
    readBytes(this.text, this.text.length - 1);
    this.text[(this.text.length - 1)] = 0;
    this.textEnd = TextLayout.findTextEnd(this.text);
    layoutLines();
    // Layout has just run, so the next paint does not repeat it. If no font was available,
    // layoutLines sets the flag again and this line clears it.
    this.host.layoutDirty = false;
    super.close();
    return true;
  }
  
  private void layoutLines()
  {
    BitmapFont font = this.host.fontTable.fontAt(this.host.style.fontIndex);
    // With no font loaded yet, the layout is left undone and the dirty flag makes paint retry it.
    if (font == null)
    {
      this.host.layoutDirty = true;
      return;
    }
    if (this.lines != null)
    {
      for (int j = 0; j < this.lineCount; j++) {
        this.lines[j] = null;
      }
      this.lines = null;
    }
    this.lineCount = (this.lineCapacity = 0);
    this.contentWidth = (this.contentHeight = 0);
    this.scrollX = (this.scrollY = 0);
    // Colour control codes write into host.style.color and backColor during the scan. This copy is
    // restored at the end so the codes do not leak into later drawing.
    GameState saved = new GameState(this.host);
    saved.copyFrom(this.host.style);
    int fontId = this.host.style.fontIndex;
    int flags = this.style.alignFlags;
    this.viewport.copyFrom(this.host.style.rect);
    if (this.style.horizontalBar)
    {
      this.viewport.height -= this.style.horizontalBarHeight + this.style.horizontalBarGap;
      if (this.viewport.height < 0) {
        this.viewport.height = 0;
      }
    }
    if (this.style.verticalBar)
    {
      this.viewport.width -= this.style.verticalBarWidth + this.style.verticalBarGap;
      if (this.viewport.width < 0) {
        this.viewport.width = 0;
      }
    }
    // reserve room for the horizontal arrows
    switch (this.style.arrowLayout)
    {
    case 1: 
    case 7: 
    case 8: 
    case 9: 
      this.viewport.x += font.getCharWidth(this.style.leftArrow) + this.style.horizontalArrowGap;
      // Example: arrow widths 6 and 6 with a gap of 5 take 6+6+10 = 22 pixels off the width, after
      // x has moved right by 11.
      this.viewport.width = (this.viewport.width - (font.getCharWidth(this.style.leftArrow) + font.getCharWidth(this.style.rightArrow) + (this.style.horizontalArrowGap << 1)));
      break;
    case 2: 
    case 10: 
    case 11: 
    case 12: 
    {
      int arrowWidth = font.getCharWidth(this.style.leftArrow);
      if (arrowWidth < font.getCharWidth(this.style.rightArrow)) {
        arrowWidth = font.getCharWidth(this.style.rightArrow);
      }
      int inset = arrowWidth + this.style.horizontalArrowGap;
      this.viewport.x += inset;
      this.viewport.width -= inset;
      break;
    }
    case 3: 
    case 13: 
    case 14: 
    case 15: 
    {
      int arrowWidth = font.getCharWidth(this.style.leftArrow);
      if (arrowWidth < font.getCharWidth(this.style.rightArrow)) {
        arrowWidth = font.getCharWidth(this.style.rightArrow);
      }
      int inset = arrowWidth + this.style.horizontalArrowGap;
      this.viewport.width -= inset;
      break;
    }
    }
    // reserve room for the vertical arrows
    switch (this.style.arrowLayout)
    {
    case 4: 
    case 7: 
    case 10: 
    case 13: 
      this.viewport.y += font.getLineHeight() + this.style.verticalArrowGap;
      // The shift binds after the addition, so this removes twice (line height + gap).
      this.viewport.height -= (font.getLineHeight() + this.style.verticalArrowGap << 1);
      break;
    case 5: 
    case 8: 
    case 11: 
    case 14: 
    {
      int inset = font.getLineHeight() + this.style.verticalArrowGap;
      this.viewport.y += inset;
      this.viewport.height -= inset;
      break;
    }
    case 6: 
    case 9: 
    case 12: 
    case 15: 
      this.viewport.height -= font.getLineHeight() + this.style.verticalArrowGap;
    }
    if (this.viewport.width < 0) {
      this.viewport.width = 0;
    }
    if (this.viewport.height < 0) {
      this.viewport.height = 0;
    }
    // Each pass builds one Line starting at pos. The control codes used up inside the pass leave
    // pos at the start of the next line.
    for (int pos = 0; pos < this.textEnd;)
    {
      int lineStart = pos;
      int breakPos = pos;
      int breakSpaces = 0;
      int breakWidth = 0;
      int lineHeight = font.getLineHeight();
      int width = 0;
      int charCount = 0;
      int spaces = 0;
      int done = 0;
      int wrapped = 0;
      // lineCount is raised before the Line exists, so the array is grown first whenever it would
      // overflow.
      this.lineCount += 1;
      if (this.lineCount > this.lineCapacity)
      {
        this.lineCapacity += 10;
        if (this.lines == null)
        {
          this.lines = new Line[this.lineCapacity];
        }
        else
        {
          Line[] grown = new Line[this.lineCapacity];
          System.arraycopy(this.lines, 0, grown, 0, this.lines.length);
          this.lines = null;
          this.lines = grown;
          grown = null;
        }
      }
      this.lines[(this.lineCount - 1)] = new Line(this, null);
      Line line = this.lines[(this.lineCount - 1)];
      line.start = pos;
      line.length = 0;
      line.fontId = fontId;
      line.color = this.host.style.color;
      line.backColor = this.host.style.backColor;
      // Clears bit 0x2 on the line. That bit centres the whole block vertically through scrollY
      // below instead of acting per line.
      line.flags = (flags & 0xFFFFFFFD);
      // bytes at the end of the line that are not drawn
      int skip;
      do
      {
        int charWidth = 0;
        skip = 0;
        // control codes: 0 end, 1/2 colors, 7 alignment, 9 tab, 10 newline, 11 extra gap, 12 font, 13 ignored
        switch (this.text[pos] & 0xFF)
        {
        case 1: 
        case 2: 
          if ((this.text[pos] & 0xFF) == 1) {
            this.host.style.color = (
              (this.text[(pos + 1)] & 0xFF) << 16 | (this.text[(pos + 2)] & 0xFF) << 8 | this.text[(pos + 3)] & 0xFF);
          } else {
            this.host.style.backColor = (
              (this.text[(pos + 1)] & 0xFF) << 16 | (this.text[(pos + 2)] & 0xFF) << 8 | this.text[(pos + 3)] & 0xFF);
          }
          // A code at the very start of a line is kept out of the line's drawn bytes, and the line
          // takes on the new colour. A colour code in mid-line changes only the colours of later
          // lines. The record is 5 bytes long, because pos moves 4 here and 1 at the loop end.
          if (pos == lineStart)
          {
            lineStart = pos + 5;
            line.start = lineStart;
            line.color = this.host.style.color;
            line.backColor = this.host.style.backColor;
          }
          pos += 4;
          break;
        case 13: 
          // Takes no width but stays inside the line's byte range.
          break;
        case 10: 
          // skip 1 keeps the newline or terminator out of line.length.
          skip = 1;
          done = 1;
          break;
        case 0: 
          skip = 1;
          done = 1;
          break;
        // Spaces are counted so that justification can share out spare width between them.
        case 32: 
          charWidth = font.getCharWidth((byte)32);
          spaces++;
          break;
        case 7: 
        {
          // alignment: C, L or R
          int align = 0;
          switch (this.text[(pos + 1)] & 0xFF)
          {
          case 67: 
          case 99: 
            align = 32;
            break;
          case 76: 
          case 108: 
            align = 8;
            break;
          case 82: 
          case 114: 
            align = 16;
          }
          if (align > 0) {
            // The mask clears bits 8, 16 and 32 before setting the one chosen. Unknown letters
            // leave flags unchanged.
            flags = flags & 0xFFFFFFC7 | align;
          }
          if (pos == lineStart)
          {
            lineStart = pos + 3;
            line.start = lineStart;
            line.flags = flags;
          }
          // Width is reset to 0, so word-wrap measurement restarts after an alignment code.
          width = 0;
          pos += 2;
          break;
        }
        case 12: 
          // If fontAt returns null for this id, the next line throws; the font code assumes a
          // valid font id. The line height grows to the tallest font used on the line.
          fontId = this.text[(pos + 1)];
          font = this.host.fontTable.fontAt(fontId);
          lineHeight = lineHeight > font.getLineHeight() ? lineHeight : font.getLineHeight();
          if (pos == lineStart)
          {
            lineStart = pos + 3;
            line.start = lineStart;
            line.fontId = fontId;
          }
          pos += 2;
          break;
        case 11: 
          lineHeight += (this.text[(pos + 1)] & 0xFF);
          pos += 2;
          // Three bytes (code, amount, and the byte after) are consumed. skip 3 keeps them out of
          // the line. Example: "ab" followed by this code at 2 leaves pos at 5 and a length of
          // 5-0-3 = 2.
          skip = 3;
          done = 1;
          break;
        case 9: 
          charWidth = this.host.style.tabWidth * font.getCharWidth((byte)32);
          break;
        default: 
          charWidth = font.getCharWidth(this.text[pos]);
          // Letter spacing is added before every visible character except the first on the line.
          if (charCount > 0) {
            charWidth += this.host.style.letterSpacing;
          }
          charCount++;
        }
        // word wrap
        if (((flags & 0x80) != 0) && (done == 0))
        {
          if (width + charWidth > this.viewport.width)
          {
            if (((this.text[pos] & 0xFF) != 32) && ((this.text[pos] & 0xFF) != 9))
            {
              // Falls back to the last break point. A space break is dropped from the width, the
              // space count and the drawn bytes. A tab or byte 46 break stays on the line. In both
              // cases the next line starts just after the break byte.
              if (breakWidth > 0)
              {
                if ((this.text[breakPos] & 0xFF) == 32)
                {
                  pos = breakPos;
                  width = breakWidth - font.getCharWidth((byte)32);
                  spaces = breakSpaces - 1;
                  skip = 1;
                }
                else
                {
                  pos = breakPos;
                  width = breakWidth;
                  spaces = breakSpaces;
                }
                wrapped = 1;
              }
              else if (width > 0)
              {
                // No break point was found, so the overflowing byte is pushed to the next line.
                // wrapped stays 0, so a line broken mid-word is never justified. When width is 0,
                // a single byte wider than the viewport stays on the line so the loop still
                // advances.
                pos--;
              }
            }
            else
            {
              // An overflowing space or tab ends the line and is itself left out.
              skip = 1;
              wrapped = 1;
            }
            done = 1;
          }
          else
          {
            width += charWidth;
            // Break points are taken only after the first byte. The recorded width includes the
            // break byte.
            if (pos != lineStart) {
              switch (this.text[pos] & 0xFF)
              {
              case 9: 
              case 32: 
              case 46: 
                breakPos = pos;
                breakWidth = width;
                breakSpaces = spaces;
              }
            }
          }
        }
        else
        {
          width += charWidth;
        }
        pos++;
      } while (done == 0);
      line.length = (pos - lineStart - skip);
      line.height = (lineHeight + this.host.style.lineSpacing);
      // justified: spread the free width over the spaces of a wrapped line
      if (((flags & 0x18) == 24) && (wrapped != 0) && (spaces > 0))
      {
        int spare = this.viewport.width - width;
        line.spaceExtra = (spare / spaces);
        line.spaceRemainder = (spare - line.spaceExtra * spaces);
      }
      else
      {
        line.spaceExtra = 0;
        line.spaceRemainder = 0;
      }
      // Each line.height already includes lineSpacing. The subtraction after the loop removes the
      // spacing below the last line.
      this.contentHeight += line.height;
      this.contentWidth = (this.contentWidth > width ? this.contentWidth : width);
    }
    this.contentHeight -= this.host.style.lineSpacing;
    if ((flags & 0x2) == 2) {
      // Vertical centring shifts the block by half the free space. Example: viewport 100 and
      // content 60 give scrollY 20.
      this.scrollY = (this.viewport.height - this.contentHeight >> 1);
    }
    if (this.style.horizontalBar)
    {
      int trackWidth = this.viewport.width;
      if (this.contentWidth < this.viewport.width)
      {
        this.hThumbLen = trackWidth;
      }
      else
      {
        // The thumb is sized by the visible fraction of the track, with a minimum of 5 pixels.
        // Example: track 100 and content 400 give 100*100/400 = 25.
        this.hThumbLen = trackWidth * trackWidth / this.contentWidth;
        if (this.hThumbLen < 5) {
          this.hThumbLen = 5;
        }
      }
    }
    if (this.style.verticalBar)
    {
      int trackHeight = this.viewport.height;
      if (this.contentHeight < this.viewport.height) {
        this.vThumbLen = trackHeight;
      } else {
        this.vThumbLen = (trackHeight * trackHeight / this.contentHeight);
        if (this.vThumbLen < 5) {
          this.vThumbLen = 5;
        }
      }
    }
    this.host.style.copyFrom(saved);
  }
  
  public void paint(Graphics g)
  {
    // Nothing is drawn until a font exists and some lines have been laid out.
    if ((this.host.fontTable.firstFont() == null) || (this.lines == null) || (this.lineCount <= 0)) {
      return;
    }
    if (this.host.layoutDirty)
    {
      layoutLines();
      this.host.layoutDirty = false;
    }
    GameState state = this.host.style;
    // paint changes the state's rect, colours, font index and spacing while it draws. This copy
    // puts them all back at the end.
    GameState saved = new GameState(this.host);
    saved.copyFrom(state);
    Rect bar = new Rect();
    // The clip covers the whole outer rect, so the bars and arrows outside the viewport are drawn
    // too.
    g.setClip(state.rect.x, state.rect.y, state.rect.width, state.rect.height);
    if (this.style.horizontalBar)
    {
      int trackWidth = this.viewport.width;
      bar.x = this.viewport.x;
      bar.y = (state.rect.y + state.rect.height - this.style.horizontalBarHeight);
      bar.width = trackWidth;
      bar.height = this.style.horizontalBarHeight;
      g.setColor(this.style.trackBorderColor);
      g.drawRect(bar.x, bar.y, bar.width, bar.height);
      g.setColor(this.style.trackColor);
      g.fillRect(bar.x, bar.y, bar.width, bar.height);
      bar.x = this.viewport.x;
      if (this.viewport.width != this.contentWidth) {
        // scrollX and the divisor are both at most zero, so the thumb offset is not negative.
        // Example: track 100, thumb 25, viewport 100, content 400, scrollX -150 give -150*75/-300
        // = 37. The guard avoids dividing by zero, and the long keeps the product from
        // overflowing.
        bar.x += (int)((long)this.scrollX * (trackWidth - this.hThumbLen) / (this.viewport.width - this.contentWidth));
      }
      bar.y = (state.rect.y + state.rect.height - this.style.horizontalBarHeight);
      bar.width = this.hThumbLen;
      bar.height = this.style.horizontalBarHeight;
      g.setColor(this.style.thumbBorderColor);
      g.drawRect(bar.x, bar.y, bar.width, bar.height);
      g.setColor(this.style.thumbColor);
      g.fillRect(bar.x, bar.y, bar.width, bar.height);
    }
    if (this.style.verticalBar)
    {
      int trackHeight = this.viewport.height;
      bar.x = (state.rect.x + state.rect.width - this.style.verticalBarWidth);
      bar.y = this.viewport.y;
      bar.width = this.style.verticalBarWidth;
      bar.height = trackHeight;
      g.setColor(this.style.trackBorderColor);
      g.drawRect(bar.x, bar.y, bar.width, bar.height);
      g.setColor(this.style.trackColor);
      g.fillRect(bar.x, bar.y, bar.width, bar.height);
      bar.x = (state.rect.x + state.rect.width - this.style.verticalBarWidth);
      bar.y = this.viewport.y;
      if (this.viewport.height != this.contentHeight) {
        bar.y += (int)((long)this.scrollY * (trackHeight - this.vThumbLen) / (this.viewport.height - this.contentHeight));
      }
      bar.width = this.style.verticalBarWidth;
      bar.height = this.vThumbLen;
      g.setColor(this.style.thumbBorderColor);
      g.drawRect(bar.x, bar.y, bar.width, bar.height);
      g.setColor(this.style.thumbColor);
      g.fillRect(bar.x, bar.y, bar.width, bar.height);
    }
    // The rect loses the bar areas before the arrows are drawn, matching what layoutLines took
    // from the viewport first.
    if (this.style.horizontalBar) {
      state.rect.height -= this.style.horizontalBarHeight + this.style.horizontalBarGap;
    }
    if (this.style.verticalBar) {
      state.rect.width -= (this.style.verticalBarWidth + this.style.verticalBarGap);
    }
    byte[] glyph = new byte[1];
    switch (this.style.arrowLayout)
    {
    case 1: 
    case 7: 
    case 8: 
    case 9: 
      state.color = (this.scrollX != 0 ? this.style.arrowColor : this.style.arrowOffColor);
      // An arrow is drawn only when the top byte of its colour is non-zero. A disabled arrow
      // therefore disappears if arrowOffColor has a zero top byte.
      if ((state.color & 0xFF000000) != 0)
      {
        glyph[0] = this.style.leftArrow;
        this.host.drawText(g, 0, 0, glyph, 0, 1, 2);
      }
      state.color = (this.scrollX > this.viewport.width - this.contentWidth ? this.style.arrowColor : this.style.arrowOffColor);
      if ((state.color & 0xFF000000) != 0)
      {
        glyph[0] = this.style.rightArrow;
        this.host.drawText(g, 0, 0, glyph, 0, 1, 18);
      }
      break;
    case 2: 
    case 10: 
    case 11: 
    case 12: 
    {
      int leftColor = this.scrollX != 0 ? this.style.arrowColor : this.style.arrowOffColor;
      int rightColor = this.scrollX > this.viewport.width - this.contentWidth ? this.style.arrowColor : this.style.arrowOffColor;
      int offset = 0;
      // When both stacked arrows pass the top-byte test, they are pushed apart vertically by half
      // a line height plus 1. Only an enabled arrow, whose colour equals arrowColor, is drawn.
      if (((leftColor & 0xFF000000) != 0) && ((rightColor & 0xFF000000) != 0)) {
        offset = (this.host.fontTable.fontAt(state.fontIndex).getLineHeight() >> 1) + 1;
      }
      if (leftColor == this.style.arrowColor)
      {
        state.color = leftColor;
        glyph[0] = this.style.leftArrow;
        this.host.drawText(g, 0, -offset, glyph, 0, 1, 2);
      }
      if (rightColor == this.style.arrowColor)
      {
        state.color = rightColor;
        glyph[0] = this.style.rightArrow;
        this.host.drawText(g, 0, offset, glyph, 0, 1, 2);
      }
      break;
    }
    case 3: 
    case 13: 
    case 14: 
    case 15: 
    {
      int leftColor = this.scrollX != 0 ? this.style.arrowColor : this.style.arrowOffColor;
      int rightColor = this.scrollX > this.viewport.width - this.contentWidth ? this.style.arrowColor : this.style.arrowOffColor;
      int offset = 0;
      if (((leftColor & 0xFF000000) != 0) && ((rightColor & 0xFF000000) != 0)) {
        offset = (this.host.fontTable.fontAt(state.fontIndex).getLineHeight() >> 1) + 1;
      }
      if (leftColor == this.style.arrowColor)
      {
        state.color = leftColor;
        glyph[0] = this.style.leftArrow;
        this.host.drawText(g, 0, -offset, glyph, 0, 1, 18);
      }
      if (rightColor == this.style.arrowColor)
      {
        state.color = rightColor;
        glyph[0] = this.style.rightArrow;
        this.host.drawText(g, 0, offset, glyph, 0, 1, 18);
      }
      break;
    }
    }
    switch (this.style.arrowLayout)
    {
    case 4: 
    case 7: 
    case 10: 
    case 13: 
      // Vertical arrows use the fixed values -1 and -16777216 instead of the style colours. Both
      // have a non-zero top byte, so this group draws both arrows whether or not scrolling is
      // possible.
      state.color = (this.scrollY != 0 ? -1 : -16777216);
      if ((state.color & 0xFF000000) != 0)
      {
        glyph[0] = this.style.upArrow;
        this.host.drawText(g, 0, 0, glyph, 0, 1, 32);
      }
      state.color = (this.scrollY > this.viewport.height - this.contentHeight ? -1 : -16777216);
      if ((state.color & 0xFF000000) != 0)
      {
        glyph[0] = this.style.downArrow;
        this.host.drawText(g, 0, 0, glyph, 0, 1, 36);
      }
      break;
    case 5: 
    case 8: 
    case 11: 
    case 14: 
    {
      int upColor = this.scrollY != 0 ? -1 : -16777216;
      int downColor = this.scrollY > this.viewport.height - this.contentHeight ? -1 : -16777216;
      int offset = 0;
      // Side-by-side up and down arrows are spread horizontally by a quarter of their summed
      // widths plus 1. Example: widths 6 and 6 give 12>>2 = 3, plus 1 = 4. Only the arrow whose
      // value is -1 is drawn.
      if (((upColor & 0xFF000000) != 0) && ((downColor & 0xFF000000) != 0)) {
        offset = (this.host.fontTable.fontAt(state.fontIndex).getCharWidth(this.style.upArrow) + this.host.fontTable.fontAt(state.fontIndex).getCharWidth(this.style.downArrow) >> 2) + 1;
      }
      if (upColor == -1)
      {
        state.color = upColor;
        glyph[0] = this.style.upArrow;
        this.host.drawText(g, -offset, 0, glyph, 0, 1, 32);
      }
      if (downColor == -1)
      {
        state.color = downColor;
        glyph[0] = this.style.downArrow;
        this.host.drawText(g, offset, 0, glyph, 0, 1, 32);
      }
      break;
    }
    case 6: 
    case 9: 
    case 12: 
    case 15: 
    {
      int upColor = this.scrollY != 0 ? -1 : -16777216;
      int downColor = this.scrollY > this.viewport.height - this.contentHeight ? -1 : -16777216;
      int offset = 0;
      if (((upColor & 0xFF000000) != 0) && ((downColor & 0xFF000000) != 0)) {
        offset = (this.host.fontTable.fontAt(state.fontIndex).getCharWidth(this.style.upArrow) + this.host.fontTable.fontAt(state.fontIndex).getCharWidth(this.style.downArrow) >> 2) + 1;
      }
      if (upColor == -1)
      {
        state.color = upColor;
        glyph[0] = this.style.upArrow;
        this.host.drawText(g, -offset, 0, glyph, 0, 1, 36);
      }
      if (downColor == -1)
      {
        state.color = downColor;
        glyph[0] = this.style.downArrow;
        this.host.drawText(g, offset, 0, glyph, 0, 1, 36);
      }
      break;
    }
    }
    state.rect.copyFrom(this.viewport);
    // Lines wholly above the viewport only move lineY forward. The loop stops at the first line
    // that starts below the viewport's height.
    int lineY = this.scrollY;
    for (int i = 0; i < this.lineCount; i++) {
      if (lineY + this.lines[i].height < 0)
      {
        lineY += this.lines[i].height;
      }
      else
      {
        if (lineY > state.rect.height) {
          break;
        }
        state.fontIndex = this.lines[i].fontId;
        // Per-line font, colours and justification spacing are pushed into the host before each
        // draw, because drawText reads them from there.
        this.host.spaceExtra = this.lines[i].spaceExtra;
        this.host.spaceRemainder = this.lines[i].spaceRemainder;
        state.color = this.lines[i].color;
        state.backColor = this.lines[i].backColor;
        glyph = new byte[this.lines[i].length];
        System.arraycopy(this.text, this.lines[i].start, glyph, 0, this.lines[i].length);
        // The bytes are drawn straight from text using the line's start and length. scrollX shifts
        // every line sideways by the same amount.
        this.host.drawText(g, this.scrollX, lineY, this.text, this.lines[i].start, this.lines[i].length, this.lines[i].flags);
        glyph = null;
        lineY += this.lines[i].height;
      }
    }
    // Cleared so that text drawn through host afterwards gets no leftover justification spacing.
    this.host.spaceExtra = 0;
    this.host.spaceRemainder = 0;
    state.copyFrom(saved);
  }
}
