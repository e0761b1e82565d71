/*
 * Plain data record: angle, speed, lifetime, kind and an active flag.
 */
package unnamed;

public class SpriteData {
	short angle;
	short speed;
	short lifetime;
	byte kind;
	boolean active;
}
