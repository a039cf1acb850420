/*
 * Unchecked exception that carries only a message, so callers need no throws clause.
 */
package app.core;

public class ServiceException extends RuntimeException {

	public ServiceException(String message) {
		super(message);
	}
}
