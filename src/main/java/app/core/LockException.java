/*
 * An unchecked exception that may carry a message or none.
 */
package app.core;

public class LockException extends RuntimeException
{
	public LockException()
	{
	}

	public LockException( String message )
	{
		super( message );
	}
}
