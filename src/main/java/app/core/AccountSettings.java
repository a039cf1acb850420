package app.core;

// The account's settings that the service would hand the program.
public class AccountSettings
{
	public String getServiceUrl()
	{
		return Config.properties.getProperty( "service.url", "https://www.cloudbox.example/" );
	}

	public AccountSettings getTreeOptions()
	{
		return this;
	}

	public boolean isFlatLayout()
	{
		return Boolean.getBoolean( "tree.flat" );
	}
}
