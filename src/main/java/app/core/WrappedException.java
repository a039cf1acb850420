/*
 * Carries a message, an optional cause and a recoverable flag. Every constructor delegates to the
 * three-argument one, and those without a flag mark the error recoverable.
 */
package app.core;

// An error with a message for the user; recoverable errors may be retried.
public class WrappedException extends RuntimeException
{
	private final boolean recoverable;

	public WrappedException()
	{
		this( null, null, true );
	}

	public WrappedException( String message )
	{
		this( message, null, true );
	}

	public WrappedException( String message, boolean recoverable )
	{
		this( message, null, recoverable );
	}

	public WrappedException( Throwable cause )
	{
		// Takes the cause's message as its own, so a null cause throws NullPointerException here.
		this( cause.getMessage(), cause, true );
	}

	public WrappedException( Throwable cause, boolean recoverable )
	{
		this( cause.getMessage(), cause, recoverable );
	}

	public WrappedException( String message, Throwable cause )
	{
		this( message, cause, true );
	}

	public WrappedException( String message, Throwable cause, boolean recoverable )
	{
		super( message, cause );
		this.recoverable = recoverable;
	}

	public boolean isRecoverable()
	{
		return recoverable;
	}
}
