package app.core;

// A resource string that cannot be parsed or resolved.
public class ResourceException extends LocatorException
{
	public ResourceException( String message )
	{
		super( message );
	}

	public ResourceException( Throwable cause )
	{
		super( cause );
	}
}
