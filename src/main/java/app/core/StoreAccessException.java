package app.core;

// The store could not be read or written.
public class StoreAccessException extends StoreException
{
	public StoreAccessException()
	{
	}

	public StoreAccessException(String message)
	{
		super(message);
	}
}
