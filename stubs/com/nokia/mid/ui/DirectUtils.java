package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

/**
 * STAND-IN for Nokia UI API's DirectUtils (not served by any registry).
 * Plain MIDP cannot draw with alpha through Graphics, so setARGBColor sets the colour
 * and keeps the alpha, which getAlphaComponent returns.
 */
public class DirectUtils {
	public static DirectGraphics getDirectGraphics(Graphics g) {
		return new Wrapper(g);
	}

	static class Wrapper implements DirectGraphics {
		Graphics g;
		int alpha = 0xFF;

		Wrapper(Graphics g) {
			this.g = g;
		}

		public int getAlphaComponent() {
			return alpha;
		}

		public void setARGBColor(int argbColor) {
			alpha = (argbColor >> 24) & 0xFF;
			// Unlike the Nokia API, drawing here stays opaque whatever alpha was set.
			g.setColor(argbColor & 0xFFFFFF);
		}
	}
}
