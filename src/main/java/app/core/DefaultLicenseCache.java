package app.core;

// keeps the last licence seen
public class DefaultLicenseCache implements LicenseCache
{
	private volatile LicenseInfo last;

	@Override
	public void update(LicenseInfo snapshot)
	{
		last = snapshot;
	}

	public LicenseInfo getLast()
	{
		return last;
	}
}
