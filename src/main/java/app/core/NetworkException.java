/*
 * Unchecked exception for a network failure, carrying only its message.
 */
package app.core;

public class NetworkException extends RuntimeException {

	public NetworkException(String message) {
		super(message);
	}
}
