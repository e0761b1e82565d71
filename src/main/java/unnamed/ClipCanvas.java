/*
 * Wraps a fixed-size drawing area and paints into it through a Graphics object; each drawing
 * method resets the clip to the full width by height before it fills, outlines or copies an image
 * region.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public class ClipCanvas {
	public int width;
	public int height;

	public ClipCanvas(int w, int h) {
		width = w;
		height = h;
	}

	public void destroy() {
		height = 0;
		width = 0;
	}

	public void fillArea(Graphics g, int color) {
		g.setColor(color);
		g.setClip(0, 0, width, height);
		g.fillRect(0, 0, width, height);
	}

	public void drawBorder(Graphics g, int x, int y, int w, int h, int color,
			boolean filled) {
		g.setColor(color);
		g.setClip(0, 0, width, height);
		if (filled) {
			// The top byte of color is its alpha: 255 takes the plain opaque fill, and any lower
			// value goes through MainCanvas's alpha fill.
			int a = (color >> 24) & 255;
			if (a == 255) {
				GameForm.fillRect(g, x, y, w, h);
			} else {
				MainCanvas.instance.fillRectAlpha(g, x, y, w, h, a);
			}
		} else {
			g.drawRect(x, y, w, h);
		}
	}

	public void drawImageRegion(Graphics g, ImageHolder img, int dstX,
			int dstY, int srcX, int srcY, int srcW, int srcH,
			int transform, int anchor) {
		g.drawRegion(img.image, srcX, srcY, srcW, srcH, transform, dstX, dstY, 20);
	}

	public void paintEmpty(Graphics g) {
	}
}
