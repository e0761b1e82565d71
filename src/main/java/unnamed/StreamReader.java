/*
 * Holds a byte-array stream and its length for one owning BaseItem.
 */
package unnamed;

import java.io.ByteArrayInputStream;

class StreamReader
{
  ByteArrayInputStream stream;
  int                  length;

  final BaseItem owner;

  private StreamReader(BaseItem parent)
  {
    this.owner = parent;


  }

  StreamReader(BaseItem parent, StreamReader other)
  {
    // Nothing is taken from other, so stream and length keep their defaults.
    this(parent);
  }
}
