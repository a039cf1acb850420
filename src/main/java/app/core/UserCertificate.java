package app.core;

/**
 * The account's certificate, as handed to a claimed device.
 */
public class UserCertificate
{
	private final byte[] encoded;

	public UserCertificate(byte[] encoded)
	{
		this.encoded = encoded;
	}

	public byte[] getEncoded()
	{
		return encoded;
	}
}
