/*
 * Mutable selection, label and text-width state owned by one ColumnMenu. The constructor calls
 * reset, so a new instance starts with counters and widths at 0, every id and target at -1, and no
 * buffer.
 */
package unnamed;

public class WriteState
{

    public byte[] buffer;
    public int    selected;
    public int    entryCount;
    public int    selectTarget;
    public int    softKeyTarget;
    public int    titleId;
    public int    titleWidth;
    public int    bodyId;
    public int    bodyWidth;
    public int    rightLabelId;
    public int    leftLabelId;

    final ColumnMenu owner;

    public WriteState(ColumnMenu parent)
    {
        this.owner = parent;
        reset();
    }


    public void reset()
    {
        // Unlike ReadState.reset, this also drops the buffer reference.
        this.buffer      = null;
        this.selected   = 0;
        this.entryCount   = 0;
        this.selectTarget   = -1;
        this.softKeyTarget     = -1;
        this.titleId    = -1;
        this.titleWidth   = 0;
        this.bodyId  = -1;
        this.bodyWidth = 0;
        this.rightLabelId = -1;
        this.leftLabelId   = -1;
    }
}
