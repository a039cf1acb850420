package app.core;

// A user's credentials for a device.
public class Credentials
{
	private final String key;

	public Credentials( String key )
	{
		this.key = key;
	}

	public String getKey()
	{
		return key;
	}

	public UserCertificate getUserCertificate()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	public UserPrivateKey getUserPrivateKey()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}
}
