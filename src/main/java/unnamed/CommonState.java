package unnamed;

public class CommonState {
   public Rect boundsA = new Rect();
   public byte stateA;
   public byte stateB;
   public byte phase;
   public boolean active;
   public byte frameIndex;
   public boolean visible;
   public byte layer;
   public Rect boundsB = new Rect();
   public boolean dirty;
   public Rect boundsC = new Rect();
   public long[] timestamps;
   public byte count;

   CommonState() {
   }
}
