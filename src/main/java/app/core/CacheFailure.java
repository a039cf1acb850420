/*
 * A CacheException subtype that adds nothing beyond its message and cause.
 */
package app.core;

public class CacheFailure extends CacheException
{
	public CacheFailure(String message, Throwable cause)
	{
		super(message, cause);
	}
}
