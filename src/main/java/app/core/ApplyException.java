/*
 * An unchecked exception that carries only a message.
 */
package app.core;

public class ApplyException extends RuntimeException
{
	public ApplyException(String message)
	{
		super(message);
	}
}
