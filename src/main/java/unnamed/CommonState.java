/*
 * Holds public, mutable per-object state: three Rect instances created up front, byte, boolean and
 * short fields, and a timestamps array left null; only code in this package can construct one.
 */
package unnamed;

public class CommonState {
   public Rect bounds = new Rect();
   public byte stateA;
   public byte stateB;
   public byte animationIndex;
   public boolean active;
   public byte frameIndex;
   public boolean visible;
   public byte layer;
   public Rect origin = new Rect();
   public boolean dirty;
   public Rect boundsC = new Rect();
   public long[] timestamps;
   public byte count;
   public byte facing;
   public boolean flipped;
   public short energy;
   public short power;

   CommonState() {
   }
}
