/*
 * Licence server error raised when a licence code needs a base pack.
 */
package app.core;

public class BasePackRequiredException extends LicenseServerException
{
	public BasePackRequiredException(String code)
	{
		// The message carries the rejected code.
		super("licence code needs a base pack: " + code);
	}
}
