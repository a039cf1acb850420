package app.core;

// the terms of use the account has yet to accept
public class Terms
{
	private final String version;

	public Terms(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
