/*
 * A code with starter and valid flags, all fixed at construction; CompanyLicenseInfo takes its
 * codes as a list of these.
 */
package app.core;

public class CodeEntry
{
	private final String code;
	private final boolean starter;
	private final boolean valid;

	public CodeEntry(String code, boolean starter, boolean valid)
	{
		this.code = code;
		this.starter = starter;
		this.valid = valid;
	}

	public String getCode()
	{
		return code;
	}

	public boolean isStarter()
	{
		return starter;
	}

	public boolean isValid()
	{
		return valid;
	}
}
