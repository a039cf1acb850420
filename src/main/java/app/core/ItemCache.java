/*
 * Declares a per-device store of remote items: look up by key, add, drop one device's items, or
 * drop all of them.
 */
package app.core;

import com.lanladex.device.DeviceId;

/**
 * The remote items, per device.
 */
public interface ItemCache
{
	Object get(DeviceId deviceId, CacheKey key);

	void put(DeviceId deviceId, DeviceItemKey key, AbstractRemoteItem item);

	void remove(DeviceId deviceId);

	void clear();
}
