/*
 * Checked exception whose message names the missing key by its string form.
 */
package app.core;

public class MissingKeyException extends Exception
{
	public MissingKeyException(Key key)
	{
		super("Missing key " + key);
	}
}
