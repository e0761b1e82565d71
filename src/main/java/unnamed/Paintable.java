/*
 * Lets an object draw itself into a rectangle with an anchor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

public interface Paintable {
	void paint(Graphics g, int x, int y, int width, int height, int anchor);
}
