/*
 * Holds one static image slot, which map loading clears before fetching tile images.
 */
package unnamed;

import javax.microedition.lcdui.Image;

public class ImageCache
{
	public static Image pendingImage;
}
