package app.core;

/**
 * The private key of the account's certificate.
 */
public class UserPrivateKey
{
	private final byte[] encoded;

	public UserPrivateKey(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public byte[] getEncoded()
	{
		return encoded;
	}
}
