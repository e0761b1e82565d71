/*
 * Holds an animation's frame count, duration, loop count and frame sheets.
 */
package unnamed;

public class Sequence {
	int frameCount;
	int duration;
	int loopCount;
	SpriteSheet[] frames;
}
