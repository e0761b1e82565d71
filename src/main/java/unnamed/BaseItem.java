/*
 * Wraps a resource's bytes in an in-memory stream and calls the subclass's load(arg), which reads
 * big-endian values through the protected helpers. Those helpers need load(byte[], ...) to have
 * run first.
 */
package unnamed;

import java.io.ByteArrayInputStream;

/** Base of the items loaded from a byte resource (fonts, texts); reads big-endian. */
public abstract class BaseItem {
	private StreamReader reader;

	protected BaseItem() {
		reader = null;
	}

	public boolean init(int resourceId, Object arg) {
		return load(ResourceManager.loadBytes(resourceId), arg);
	}

	public boolean load(byte[] data, Object arg) {
		reader = new StreamReader(this, null);
		reader.stream = new ByteArrayInputStream(data);
		reader.length = data.length;
		return load(arg);
	}

	protected abstract boolean load(Object arg);

	protected void close() {
		reader = null;
	}

	protected int getLength() {
		return reader.length;
	}

	protected byte readByte() {
		return (byte) reader.stream.read();
	}

	protected short readShort() {
		// Java evaluates the left read first, so the first byte is the high one: 0x01 then 0x02
		// give 258.
		return (short) (reader.stream.read() << 8 | reader.stream.read());
	}

	protected int readBytes(byte[] data, int length) {
		return reader.stream.read(data, 0, length);
	}
}
