/*
 * A checked exception that carries only a message.
 */
package app.core;

public class ForbiddenException extends Exception
{
	public ForbiddenException(String message)
	{
		super(message);
	}
}
