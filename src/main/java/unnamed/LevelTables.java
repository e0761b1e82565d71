/*
 * Holds constant lookup tables of resource ids for NPC images and portraits and for story sheets,
 * along with ten-entry per-level tables of tile image ids and load modes.
 */
package unnamed;

public interface LevelTables {
   int[] npcImageIds = new int[]{28673, 27649, 29697, 30721, 31745, 32769, 33793, 34816, 13312};
   int[] npcPortraitIds = new int[]{28672, 27648, 29696, 30720, 31744, 32768, 33792, 34817, 13313};
   int[][] storySheetIds = new int[][]{{16385}, {16390, 16386}, {16390, 16387}, {16390, 16388}, {16390, 16389}};
   int[] loadModes = createLoadModes();
   int[] tileImageIds = new int[]{3073, 3073, 3073, 3073, 3076, 3076, 3076, 3076, 3073, 3076};

   /**
    * Levels 0, 3, 6 and 8 get mode 2 and all others 0. GameScreen2 reads the mode into
    * GameScreen.loadMode when a level starts.
    */
   static int[] createLoadModes() {
      int[] flags = new int[10];
      flags[0] = 2;
      flags[3] = 2;
      flags[6] = 2;
      flags[8] = 2;
      return flags;
   }
}
