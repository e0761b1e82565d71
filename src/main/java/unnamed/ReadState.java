package unnamed;

public class ReadState
{
    public byte[] buffer;
    public int    readPos;
    public int    markStart;
    public int    markEnd;
    public int    lastCode;
    public int    runCount;
    public int    totalCount;

    final ColumnMenu owner;

    public ReadState(ColumnMenu parent)
    {
        this.owner = parent;




        this.buffer = null;
        reset();
    }


    public void reset()
    {
        this.readPos    = 0;
        this.markStart  = -1;
        this.markEnd    = -1;
        this.lastCode   = 0xFFFFFFFF;
        this.runCount   = 0;
        this.totalCount = 0;
    }
}
