/*
 * Mutable label and position state owned by one ColumnMenu, set to its starting values on
 * construction.
 */
package unnamed;

public class ReadState
{
    public byte[] buffer;
    public int    labelWidth;
    public int    labelId;
    public int    target;
    public int    lastCode;
    public int    x;
    public int    y;

    final ColumnMenu owner;

    public ReadState(ColumnMenu parent)
    {
        this.owner = parent;




        // reset never touches the buffer, so only construction clears it.
        this.buffer = null;
        reset();
    }


    public void reset()
    {
        this.labelWidth    = 0;
        this.labelId  = -1;
        this.target    = -1;
        // All bits set, the same value as -1.
        this.lastCode   = 0xFFFFFFFF;
        this.x   = 0;
        this.y = 0;
    }
}
