/*
 * Takes a licence info through update; implementations decide what to do with it.
 */
package app.core;

public interface LicenseCache
{
	void update(LicenseInfo snapshot);
}
