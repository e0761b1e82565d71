package unnamed;

public class WriteState
{

    public byte[] buffer;
    public int    bufferPos;
    public int    bufferLen;
    public int    lineStart;
    public int    lineEnd;
    public int    bitCount;
    public int    bitBuffer;
    public int    codeLength;
    public int    symbolCount;
    public int    tableStart;
    public int    tableEnd;

    final ColumnMenu owner;

    public WriteState(ColumnMenu parent)
    {
        this.owner = parent;
        reset();
    }


    public void reset()
    {
        this.buffer      = null;
        this.bufferPos   = 0;
        this.bufferLen   = 0;
        this.lineStart   = -1;
        this.lineEnd     = -1;
        this.bitCount    = -1;
        this.bitBuffer   = 0;
        this.codeLength  = -1;
        this.symbolCount = 0;
        this.tableStart = -1;
        this.tableEnd   = -1;
    }
}
