/*
 * A checked exception that carries a message and a cause; CacheFailure and CacheStateException
 * extend it.
 */
package app.core;

public class CacheException extends Exception
{
	public CacheException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
