package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * An animation set (MapAnimator's data) together with the sheet images of its tile sets
 */
public class TextBlock extends MapAnimator {
	ImageHolder[] images;

	public TextBlock(GameScreen game) {
		super(game);
	}

	/**
	 * The second argument is ignored.
	 */
	public void load(int resourceno, int unused) {
		load(resourceno, null);
	}

	public void loadImages(int[] imageIds) {
		// Replaces images without destroying the earlier holders. Call freeTiles first.
		images = new ImageHolder[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			images[i] = new ImageHolder();
			images[i].load(imageIds[i], null);
		}
	}

	public int widthOf(int anim) {
		return mapAnimations[anim].frames[0].frameWidth;
	}

	public int heightOf(int anim) {
		return mapAnimations[anim].frames[0].frameHeight;
	}

	// draws at screen coordinates: the camera offset that draw subtracts is added back
	public void drawScrolled(Graphics g, boolean flip, int anim, int frame, int x, int y, int anchor) {
		draw(g, flip, anim, frame, x + GameScreen.cameraX, y + GameScreen.cameraY, images);
	}

	/**
	 * Releases the animation data only. freeTiles releases the sheet images, so both calls are
	 * needed.
	 */
	public void freeBuffers() {
		unload();
	}

	public void freeTiles() {
		// images is nulled afterwards, so a second call does nothing.
		if (images != null) {
			for (int i = 0; i < images.length; i++) {
				images[i].destroy();
			}
			images = null;
		}
	}
}
