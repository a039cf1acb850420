/*
 * An unchecked exception that carries only a message.
 */
package app.core;

public class RefreshException extends RuntimeException
{
	public RefreshException(String message)
	{
		super(message);
	}
}
