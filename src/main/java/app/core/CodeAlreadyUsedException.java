/*
 * A LicenseServerException whose message names the licence code that was already used.
 */
package app.core;

public class CodeAlreadyUsedException extends LicenseServerException
{
	public CodeAlreadyUsedException(String code)
	{
		super("licence code already used: " + code);
	}
}
