/*
 * Holds three short dimensions and an AnimCell array of frames.
 */
package unnamed;

public class FrameData {
   public short width;
   public short height;
   public short depth;
   public AnimCell[] frames;
}
