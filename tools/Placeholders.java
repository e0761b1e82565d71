import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Writes the blank placeholder art: one plain-colour PNG per image id, sized to cover every region the
 * code cuts from it. Ids that already exist (the level art made for the gameplay) are left alone.
 * Run from the repository root: java tools/Placeholders.java
 */
public class Placeholders {
    /**
     * The id is also the file name, without extension, under src/main/resources/r/.
     */
    static final int[][] IMAGES = {
        // id, width, height, colour
        {1024, 133, 72, 0x30506A},   // softkey captions: labelRegions reach 133x72
        {1025, 200, 100, 0x2A4A8A},  // client logo
        {1026, 360, 200, 0x1C2C4C},  // title screen, bottom
        {1027, 240, 120, 0x8A2A2A},  // publisher logo
        {1028, 360, 300, 0x24345C},  // title screen, top
        {1030, 640, 110, 0x203040},  // touch pad, landscape: buttons at +97..+266, +3..+104
        {1031, 360, 110, 0x203040},  // touch pad, portrait
        {2049, 310, 200, 0x5A4A2A},  // level-complete picture: rectangles of table 2058
        {2050, 360, 360, 0x1E3A5A},  // level select world map: cells of table 2059
        {2051, 320, 80, 0xC8A030},   // level select markers: rectangles of table 2059
        {2052, 360, 40, 0x8A9AB0},   // title bar (taller than font 0's 20-pixel line)
        {2053, 16, 10, 0xE0C040},    // two-frame arrow strip
        {2054, 360, 640, 0x182838},  // menu background
        {2055, 16, 10, 0xE0C040},    // two-frame selection arrows
        {5121, 360, 200, 0x283848},  // logo / loading picture (height a multiple of 100)
        {6144, 32, 32, 0xD0D0D0},    // camera arrows, 2x2 cells of 16
        {6145, 24, 20, 0xA0A0A0},    // camera softkey icon
        {6146, 360, 6, 0x506070},    // dialog band, top strip
        {6147, 60, 60, 0x705040},    // portraits: all 60 high, like the NPC portraits
        {6148, 360, 28, 0x303848},   // HUD board
        {6149, 60, 60, 0x507040},
        {6150, 12, 11, 0xF0F0F0},    // speech bubble icons (8,0,4,11) and (0,0,8,10)
        {6151, 64, 32, 0x806040},    // moving platform (0,0,64,32)
        {6152, 60, 8, 0x506070},     // strip under the portrait
        {8193, 60, 60, 0x405070},
        {9217, 60, 60, 0x604070},
        {30720, 60, 60, 0x407060},  // portrait of the end-of-level messages
        {14337, 360, 640, 0x101820}, // in-game background
        {15360, 120, 40, 0x3A5A3A},  // level select footer icons
        {15361, 120, 40, 0x3A3A5A},
        {15362, 120, 40, 0x5A3A3A},
        {15363, 120, 40, 0x5A5A3A},
        {43008, 30, 22, 0x607080},   // pause button
    };

    public static void main(String[] a) throws Exception {
        for (int i = 0; i < IMAGES.length; i++) {
            File f = new File("src/main/resources/r/" + IMAGES[i][0]);
            // Existing files are never overwritten; delete one to have it written again.
            if (f.exists()) continue;
            // TYPE_INT_RGB has no alpha, so every placeholder is opaque and the colour's top byte
            // plays no part.
            BufferedImage img = new BufferedImage(IMAGES[i][1], IMAGES[i][2], BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < IMAGES[i][2]; y++)
                for (int x = 0; x < IMAGES[i][1]; x++) img.setRGB(x, y, IMAGES[i][3]);
            ImageIO.write(img, "png", f);
        }
    }
}
