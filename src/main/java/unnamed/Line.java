/*
 * Plain field record owned by a ScrollText; both constructors only set the owner, leaving every
 * other field at zero.
 */
package unnamed;

class Line
{
  int start;
  int length;
  int fontId;
  int color;
  int backColor;
  int flags;
  int height;
  int spaceExtra;
  int spaceRemainder;

  final ScrollText owner;

  private Line(ScrollText parent)
  {
    this.owner = parent;
  }

  Line(ScrollText parent, Line other)
  {
    this(parent);
  }
}
