/*
 * A CacheException subtype that only passes its message and cause on.
 */
package app.core;

public class CacheStateException extends CacheException
{
	public CacheStateException(String message, Throwable cause)
	{
		super(message, cause);
	}
}
