package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/** Resources by number: resource N is the file /r/N of the jar. */
public class ResourceManager {

	/**
	 * The path is /r/ plus the decimal id, so id 12 opens /r/12. A missing resource gives null.
	 */
	static InputStream openStream(int id) {
		return ResourceManager.class.getResourceAsStream("/r/" + id);
	}

	public static byte[] loadBytes(int id) {
		try {
			InputStream in = openStream(id);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int n;
			// Reads in 1 KB chunks until read stops returning a positive count. Any exception,
			// including a missing resource, makes loadBytes return null.
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toByteArray();
		} catch (Exception e) {
			return null;
		}
	}

	public static Image createImage(int id, byte[] data) {
		try {
			// A null or undecodable array ends in the catch and gives null instead of an
			// exception.
			return Image.createImage(data, 0, data.length);
		} catch (Exception e) {
			return null;
		}
	}

	public static Image getImage(int id) {
		byte[] data = loadBytes(id);
		// The bytes are decoded only after GameForm.prepareData has processed them.
		GameForm.prepareData(data);
		return createImage(id, data);
	}

	/** opens the resource as the shared stream GameScreen.dataStream */
	public static void open(int id) {
		// A missing resource still yields a stream object, wrapping null. The failure shows on the
		// first read, which the loaders catch.
		GameScreen.dataStream = new DataInputStream(openStream(id));
	}

	/** after loading: closes the shared stream and frees memory */
	public static void refresh() {
		// Close errors are ignored so that the field is always cleared.
		try {
			if (GameScreen.dataStream != null) {
				GameScreen.dataStream.close();
			}
		} catch (Exception e) {
		}
		GameScreen.dataStream = null;
		System.gc();
	}
}
