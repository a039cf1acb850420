package app.core;

/**
 * A key of the device item cache: 0 for a ContainerKey, 2 for a DeviceItemKey.
 */
public abstract class CacheKey
{
	public abstract int getKeyType();
}
