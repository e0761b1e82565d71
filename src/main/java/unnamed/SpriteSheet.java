/*
 * Holds a frame's size, anchor point and the list of its parts.
 */
package unnamed;

public class SpriteSheet {
	short partCount, frameWidth;
	short frameHeight, anchorX;
	short anchorY;
	SpriteFrame[] parts;
}
