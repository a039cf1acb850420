/*
 * A checked exception whose message names the key that already holds the name.
 */
package app.core;

public class ConflictException extends Exception
{
	public ConflictException(Key key)
	{
		super("Name taken by " + key);
	}
}
