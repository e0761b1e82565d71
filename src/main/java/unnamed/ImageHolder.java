/*
 * Holds one loaded Image with its width and height narrowed to shorts; load clears any previous
 * image, reads and prepares the resource bytes and builds the image, and on failure leaves both
 * sizes 0 and returns false.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageHolder {
	public Image image;
	public short width;
	public short height;

	public ImageHolder() {
		destroy();
	}

	public void destroy() {
		if (image != null) {
			image = null;
		}
		width = 0;
		height = 0;
	}

	public boolean load(int resourceId, Object unused) {
		destroy();
		byte[] data = ResourceManager.loadBytes(resourceId);
		GameForm.prepareData(data);
		image = ResourceManager.createImage(resourceId, data);
		if (image != null) {
			width = (short) image.getWidth();
			height = (short) image.getHeight();
			return true;
		}
		return false;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
