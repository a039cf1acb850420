package app.core;

// A name that a file, folder or group cannot have.
public class InvalidNameException extends RuntimeException {
	public InvalidNameException(String name) {
		super(name);
	}
}
