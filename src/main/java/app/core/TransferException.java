package app.core;

// Local files could not be handed to the device.
public class TransferException extends RuntimeException {
	public TransferException(String message) {
		super(message);
	}
}
