package app.core;

// holds an owner's licence once the licence service has answered
public class LicenseHolder
{
	private final Owner2 owner;
	private LicenseInfo license;

	public LicenseHolder(Owner2 owner)
	{
		this.owner = owner;
	}

	public synchronized void load()
	{
		license = Kernel.getInstance().getLicenseService().getLicense(owner);
	}

	// the service answers at once, so waiting means loading if nobody has yet
	public synchronized void awaitLoaded()
	{
		if (license == null)
			load();
	}

	public synchronized LicenseInfo getLicense() throws ItemException
	{
		if (license == null)
			throw new ItemException("licence not loaded");
		return license;
	}
}
