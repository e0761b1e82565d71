package unnamed;

public class Sequence {
	int id;
	int duration;
	int loopCount;
	SpriteSheet[] frames;
}
