package unnamed;

/**
 * One unit of the level (an enemy or the boss)
 */
public class Unit {
	public Rect collisionBox = new Rect();
	public byte animationIndex;
	public byte frameIndex;
	public byte unitType;
	public boolean flipped;
	public boolean hasTarget;
	public short healthValue;
	short minX;
	short maxX;
	/**
	 * Frames left before this unit and the player can hurt each other again.
	 */
	byte hurtTimer;
}
