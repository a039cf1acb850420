/*
 * Checked exception that carries only the message given to its constructor.
 */
package app.core;

public class LicenseServerException extends Exception
{
	public LicenseServerException(String message)
	{
		super(message);
	}
}
