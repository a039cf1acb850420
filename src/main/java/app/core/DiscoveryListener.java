package app.core;

public interface DiscoveryListener
{
	// the set of known devices changed
	void devicesChanged(AbstractDiscoveryClient client);
}
