package unnamed;

/**
 * Anchor ("feet") points of the frames of an animation set. A frame's anchor is stored in the 4th and 5th
 * value of its header (SpriteSheet.anchorX, SpriteSheet.anchorY).
 */
public class MoveTable {
	MapAnimator set;

	public MoveTable(MapAnimator set) {
		this.set = set;
	}

	// how far the top-left moves so that the anchor stays put when (kind, frame) becomes (toKind, toFrame)
	public Point lookup(int anim, int frame, int toAnim, int toFrame, boolean flipped) {
		SpriteSheet from = set.mapAnimations[anim].frames[frame];
		SpriteSheet to = set.mapAnimations[toAnim].frames[toFrame];
		Point delta = new Point();
		if (flipped) {
			// Mirrored frames measure the anchor from the right edge. Going from width 20 anchor 5
			// to width 24 anchor 6 gives 15 - 18 = -3, against 5 - 6 = -1 unmirrored.
			delta.x = (from.frameWidth - from.anchorX) - (to.frameWidth - to.anchorX);
		} else {
			delta.x = from.anchorX - to.anchorX;
		}
		delta.y = from.anchorY - to.anchorY;
		return delta;
	}

	public Point anchorOf(int anim, int frame) {
		SpriteSheet f = set.mapAnimations[anim].frames[frame];
		// Returns a new Point on each call, so callers may change it.
		Point anchor = new Point();
		anchor.set(f.anchorX, f.anchorY);
		return anchor;
	}
}
