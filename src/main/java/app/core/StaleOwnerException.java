/*
 * Unchecked exception carrying a message, with no cause or extra state.
 */
package app.core;

public class StaleOwnerException extends RuntimeException
{
	public StaleOwnerException(String message)
	{
		super(message);
	}
}
