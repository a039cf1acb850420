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

	// the stand-in account's certificate carries its name; a claimed device knows its owner by it
	public UserCertificate getUserCertificate()
	{
		return new UserCertificate( Encoder.encode( key ) );
	}

	public UserPrivateKey getUserPrivateKey()
	{
		return new UserPrivateKey( Encoder.encode( key ) );
	}
}
