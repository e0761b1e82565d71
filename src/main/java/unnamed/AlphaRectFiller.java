/*
 * Fills a rectangle in the context's current RGB color at an alpha taken from the low 8 bits of
 * color, using Nokia DirectGraphics, then puts back the alpha read before the fill.
 */
package unnamed;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public class AlphaRectFiller implements Paintable {

    public void paint(Graphics g, int x, int y, int w, int h, int color) {

        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        int priorBlendMode = dg.getAlphaComponent();

        int argb = g.getColor() & 0x00FFFFFF;
        final int a = ((color) << 24);

        dg.setARGBColor(argb | a);

        g.fillRect(x, y, w, h);

        dg.setARGBColor(argb | (priorBlendMode << 24));
    }
}
