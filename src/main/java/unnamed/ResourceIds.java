/*
 * Holds ten public static ints that are not final, each 1024 greater than the last, running from
 * 17408 to 26624.
 */
package unnamed;

public class ResourceIds {
   public static int offset1 = 17408;
   public static int offset2 = 18432;
   public static int offset3 = 19456;
   public static int offset4 = 20480;
   public static int offset5 = 21504;
   public static int offset6 = 22528;
   public static int offset7 = 23552;
   public static int offset8 = 24576;
   public static int offset9 = 25600;
   public static int offset10 = 26624;
}
