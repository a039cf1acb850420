package app.core;

/**
 * Base unchecked store error, which StoreAccessException in this package extends.
 */
public class StoreException extends RuntimeException
{
	public StoreException()
	{
	}

	public StoreException(String message)
	{
		super(message);
	}
}
