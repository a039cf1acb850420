package app.core;

// the terms of use the account has yet to accept
public class Parent
{
	private final String version;

	public Parent(String version)
	{
		this.version = version;
	}

	public String getVersion()
	{
		return version;
	}
}
