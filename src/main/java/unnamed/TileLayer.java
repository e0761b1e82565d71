package unnamed;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.TiledLayer;

/**
 * View-sized window on the tiled map; the cells are held by a MIDP TiledLayer
 */
public class TileLayer {
	TiledLayer cells;
	int viewWidth;
	int viewHeight;

	public static TileLayer create(int viewW, int viewH) {
		TileLayer layer = new TileLayer();
		layer.viewWidth = viewW;
		layer.viewHeight = viewH;
		return layer;
	}

	public void init(int cols, int rows, Image image, int tileW, int tileH) {
		// Must run before setTile, setOffset or paint, since cells is null until then.
		cells = new TiledLayer(cols, rows, image, tileW, tileH);
	}

	// index 0 is empty, 1..n are the tiles of the image in row-major order
	public void setTile(int col, int row, int index) {
		cells.setCell(col, row, index);
	}

	public void setOffset(int x, int y) {
		// Negated so the offset is the map point at the view's top-left. Offset (40, 16) draws the
		// map at (-40, -16).
		cells.setPosition(-x, -y);
	}

	public void paint(Graphics g) {
		// Replaces any clip the caller set, so cells outside the view are never drawn.
		g.setClip(0, 0, viewWidth, viewHeight);
		cells.paint(g);
	}
}
