/*
 * A checked exception carrying only a message; Handler.apply throws it when no other handler is
 * given.
 */
package app.core;

public class HandlerException extends Exception
{
	public HandlerException(String message)
	{
		super(message);
	}
}
