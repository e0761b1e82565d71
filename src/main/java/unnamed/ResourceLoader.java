package unnamed;

import javax.microedition.lcdui.Image;

/** Level loading: the map stream and the tile image. */
public class ResourceLoader {

	/** opens the map as GameScreen.dataStream */
	public static void selectStage(int id) {
		// Replaces GameScreen.dataStream without closing the previous one; ResourceManager.refresh
		// closes it.
		ResourceManager.open(id);
	}

	/** loads the tile image; ImageCache holds it until the next level frees it */
	public static Image getImage(int id) {
		ImageCache.pendingImage = ResourceManager.getImage(id);
		return ImageCache.pendingImage;
	}
}
