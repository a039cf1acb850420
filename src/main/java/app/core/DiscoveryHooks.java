/*
 * Gives discovery its device cache and the probe for the session's account.
 */
package app.core;

public interface DiscoveryHooks
{
	DeviceCache getDeviceCache();

	DiscoveryProbe getSessionAccount();
}
