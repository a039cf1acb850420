package app.core;

public class LicenseCode
{
	private final String code;

	public LicenseCode(String code)
	{
		this.code = code;
	}

	public String getCode()
	{
		return code;
	}

	// upper case in groups of four
	public String getDisplayText()
	{
		return code.toUpperCase().replaceAll("(.{4})(?=.)", "$1-");
	}
}
