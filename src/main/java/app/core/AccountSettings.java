package app.core;

// The account's settings that the service would hand the program.
public class AccountSettings
{
	public String getServiceUrl()
	{
		return "https://www.cloudbox.example/";
	}

	public AccountSettings getTreeOptions()
	{
		return this;
	}

	public boolean isFlatLayout()
	{
		return false;
	}
}
