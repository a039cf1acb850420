package app.core;

// a licence cache that keeps nothing, since nothing reads a licence back
public class DefaultLicenseCache implements LicenseCache
{
	@Override
	public void update(LicenseInfo snapshot)
	{
	}
}
