package unnamed;

public class SpriteSheet {
	short srcX, srcY;
	short width, height;
	short flags;
	SpriteFrame[] parts;
}
