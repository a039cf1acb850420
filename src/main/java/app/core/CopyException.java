/*
 * A checked exception that carries only the message text it is given.
 */
package app.core;

public class CopyException extends Exception {
	public CopyException(String message) {
		super(message);
	}
}
