package unnamed;

public class SpriteFrame {
	short originX, originY;
    short duration;
    boolean flipped;
    byte layer;
}
