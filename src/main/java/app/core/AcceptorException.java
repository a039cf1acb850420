/*
 * Unchecked exception with a message, thrown when accepting a new group fails.
 */
package app.core;

public class AcceptorException extends RuntimeException
{
	public AcceptorException(String message)
	{
		super(message);
	}
}
