/*
 * An unchecked exception that carries only a message text.
 */
package app.core;

public class LookupException extends RuntimeException
{
	public LookupException(String message)
	{
		super(message);
	}
}
