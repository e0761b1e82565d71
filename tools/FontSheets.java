/*
 * Builds one character set and writes, for each font, a JFNT table and one or more PNG sheets.
 * main marks printable ASCII, every byte from 0xA0 up found in the listed tables, and the four
 * arrow codes. It then appends 0x7F last. make measures each glyph with width, lays the cells side
 * by side at running x offsets, and writes each code's x, y and width. Each sheet then gets every
 * glyph drawn in that sheet's colour over a black outline.
 */
import java.awt.*;
import java.awt.image.BufferedImage;
import java.io.*;
import javax.imageio.ImageIO;

/**
 * Writes the bitmap fonts from DejaVu Sans: JFNT tables 4100 (font 0) and 4101 (font 1) and their
 * one-row glyph sheets 4097 (font 0, white), 4096 (font 0, red: other colours) and 4098 (font 1).
 * Glyphs: ASCII, every other character the text tables use (Latin-1 bytes), the arrows 0xB1-0xB4
 * and, last, the box drawn for unmapped bytes. Run from the repository root: java tools/FontSheets.java
 */
public class FontSheets {
    static final String R = "src/main/resources/r/";
    static final int[] TABLES = {4102, 4103, 41984, 37889, 38914, 31746, 40960, 16391, 36864, 38913, 35840, 38912, 37888};

    public static void main(String[] a) throws Exception {
        boolean[] used = new boolean[256];
        // This covers 0x20 to 0x7E; 0x7F stays out here so it comes after every other code.
        for (int c = 0x20; c < 0x7F; c++) used[c] = true;
        for (int id : TABLES) {
            // Only bytes from 0xA0 up are marked, so text bytes 0x80 to 0x9F get no glyph.
            for (byte b : readAll(R + id)) if ((b & 0xFF) >= 0xA0) used[b & 0xFF] = true;
        }
        for (int c = 0xB1; c <= 0xB4; c++) used[c] = true;
        StringBuilder codes = new StringBuilder();
        // Codes go out in ascending byte order, and each char keeps its byte value for writeByte.
        for (int c = 0; c < 256; c++) if (used[c]) codes.append((char) c);
        codes.append((char) 0x7F);
        // createFont returns a 1-point font, so each one is sized with deriveFont before use.
        Font bold = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf"));
        Font plain = Font.createFont(Font.TRUETYPE_FONT, new File("/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"));
        make(bold.deriveFont(15f), codes.toString(), 4100, new int[]{4097, 4096}, new Color[]{Color.WHITE, new Color(0xFF3030)});
        make(plain.deriveFont(13f), codes.toString(), 4101, new int[]{4098}, new Color[]{Color.WHITE});
    }

    static void make(Font font, String codes, int tableId, int[] sheetIds, Color[] colors) throws Exception {
        Graphics2D m = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics();
        FontMetrics fm = m.getFontMetrics(font);
        // Ascent plus descent, plus one pixel above and below for the outline; the baseline is
        // drawn at 1 + ascent.
        int height = fm.getAscent() + fm.getDescent() + 2;
        // The extra slot makes x[i + 1] - x[i] the width of cell i and x[length] the sheet width.
        // For example, widths 5 and 7 give x = {0, 5, 12}.
        int[] x = new int[codes.length() + 1];
        for (int i = 0; i < codes.length(); i++) x[i + 1] = x[i] + width(fm, codes.charAt(i));
        DataOutputStream table = new DataOutputStream(new FileOutputStream(R + tableId));
        table.writeBytes("JFNT");
        table.writeShort(height);
        table.writeShort(codes.length());
        // Each entry is 7 bytes: the code, then x, y (always 0) and width as shorts. They follow
        // the 8-byte header.
        for (int i = 0; i < codes.length(); i++) {
            table.writeByte(codes.charAt(i));
            table.writeShort(x[i]);
            table.writeShort(0);
            table.writeShort(x[i + 1] - x[i]);
        }
        table.close();
        for (int s = 0; s < sheetIds.length; s++) {
            BufferedImage sheet = new BufferedImage(x[codes.length()], height, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = sheet.createGraphics();
            g.setFont(font);
            g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            for (int i = 0; i < codes.length(); i++) {
                for (int d = 0; d < 10; d++) {
                    // d from 0 to 8 walks a 3x3 grid of offsets from -1 to 1, for example d=0 is
                    // (-1,-1) and d=8 is (1,1). These draws are black, and the centre d=4 is
                    // skipped. d=9 then draws the coloured glyph unshifted on top, leaving a
                    // one-pixel black rim.
                    int dx = d < 9 ? d % 3 - 1 : 0, dy = d < 9 ? d / 3 - 1 : 0;
                    g.setColor(d < 9 ? Color.BLACK : colors[s]);
                    if (d != 4) glyph(g, codes.charAt(i), x[i] + shift(fm, codes.charAt(i)) + dx, 1 + dy + fm.getAscent(), x[i + 1] - x[i] - 1, height - 2);
                }
            }
            ImageIO.write(sheet, "png", new File(R + sheetIds[s]));
        }
    }

    static int width(FontMetrics fm, char c) {
        // Arrows get square cells one pixel wider than the ascent.
        if (c >= 0xB1 && c <= 0xB4) return fm.getAscent() + 1;
        if (c == 0x7F) return fm.charWidth('M') * 2 / 3 + 1;
        // The cell takes the larger of the advance and the ink's right edge after shifting, plus
        // one pixel. 0xA0 is measured as a space.
        return Math.max(fm.charWidth(c == 0xA0 ? ' ' : c) + 1, shift(fm, c) + ink(fm, c).x + ink(fm, c).width + 1);
    }

    /** the glyph's ink drawn at 0 (anti-aliased) */
    static Rectangle ink(FontMetrics fm, char c) {
        // The render context is anti-aliased without fractional metrics, and the bounds are
        // relative to an origin at 0,0. x is negative when ink reaches left of it.
        return fm.getFont().createGlyphVector(new java.awt.font.FontRenderContext(null, true, false), String.valueOf(c)).getPixelBounds(null, 0, 0);
    }

    /** where a glyph starts in its cell: 1 px for the outline, more if its ink reaches left of its origin (j) */
    static int shift(FontMetrics fm, char c) {
        // For example, ink starting at x = -2 gives a shift of 3, and ink at x >= 0 gives 1.
        return Math.max(1, 1 - ink(fm, c).x);
    }

    /** draws one glyph with its baseline at y; arrows are triangles, 0x7F an empty box */
    static void glyph(Graphics2D g, char c, int x, int y, int w, int h) {
        // Shapes sit in the top three quarters of h above the baseline, with s as the triangle
        // side. 0xB1 points up, 0xB2 down, 0xB3 left and 0xB4 right, and 0xA0 draws nothing.
        int top = y - h * 3 / 4, s = w - 2, mid = top + s / 2;
        if (c == 0xB1) g.fillPolygon(new int[]{x, x + s / 2, x + s}, new int[]{top + s, top, top + s}, 3);
        else if (c == 0xB2) g.fillPolygon(new int[]{x, x + s / 2, x + s}, new int[]{top, top + s, top}, 3);
        else if (c == 0xB3) g.fillPolygon(new int[]{x + s, x, x + s}, new int[]{top, mid, top + s}, 3);
        else if (c == 0xB4) g.fillPolygon(new int[]{x, x + s, x}, new int[]{top, mid, top + s}, 3);
        else if (c == 0x7F) g.drawRect(x, top, w - 3, y - top);
        else if (c != 0xA0) g.drawString(String.valueOf(c), x, y);
    }

    static byte[] readAll(String path) throws IOException {
        DataInputStream in = new DataInputStream(new FileInputStream(path));
        // The buffer is sized to the whole file, and readFully throws EOFException if fewer bytes
        // arrive.
        byte[] b = new byte[(int) new File(path).length()];
        in.readFully(b);
        in.close();
        return b;
    }
}
