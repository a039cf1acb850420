package app.core;

// A binary property of an item, such as its picture.
public class Property {

	private final byte[] bytes;

	public Property(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		return bytes;
	}
}
