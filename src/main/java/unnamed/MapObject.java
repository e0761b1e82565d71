package unnamed;

/**
 * One object placed on the map: a door, a device, a pick-up or a message trigger
 */
public class MapObject {
	/**
	 * Plain data: fields are read and written directly, with no checks.
	 */
	public short posX;
	public short posY;
	public short spriteId;
	public short targetId;
	public short frameIndex;
	public boolean active;
}
