package app.core;

// A local path that already lies on the device mount; callers paste it as device items instead.
public class LanladexPathException extends TransferException {
	public LanladexPathException(String path) {
		super(path);
	}
}
