package com.lanladex.roof.discovery;

/**
 * Called from the native discovery when devices or hosts come, go or change.
 */
public interface IDiscoveryClient
{
	void deviceAppeared(Device device);

	void deviceDisappeared(Device device);

	void deviceUpdated(Device device);

	void hostAppeared(Host host);

	void hostDisappeared(Host host);

	void hostUpdated(Host host);
}
