/*
 * An unchecked exception made from either a message or a cause.
 */
package app.core;

public class LocatorException extends RuntimeException
{
	public LocatorException( String message )
	{
		super( message );
	}

	public LocatorException( Throwable cause )
	{
		super( cause );
	}
}
