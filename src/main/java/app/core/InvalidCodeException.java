/*
 * A licence server exception whose message names the rejected code.
 */
package app.core;

public class InvalidCodeException extends LicenseServerException
{
	public InvalidCodeException(String code)
	{
		super("invalid licence code: " + code);
	}
}
