/*
 * Keeps remote items in a map of maps, with one inner map per device id. Every method locks the
 * instance, so calls from several threads do not interleave.
 */
package app.core;

import com.lanladex.device.DeviceId;

import java.util.HashMap;
import java.util.Map;

public class ItemCacheImpl implements ItemCache
{
	private final Map<DeviceId, Map<CacheKey, AbstractRemoteItem>> items = new HashMap<>();

	@Override
	public synchronized Object get(DeviceId deviceId, CacheKey key)
	{
		Map<CacheKey, AbstractRemoteItem> m = items.get(deviceId);
		return m == null ? null : m.get(key);
	}

	@Override
	public synchronized void put(DeviceId deviceId, DeviceItemKey key, AbstractRemoteItem item)
	{
		// The device's inner map is made on its first put, so get returns null for a device that
		// was never given an item.
		items.computeIfAbsent(deviceId, d -> new HashMap<>()).put(key, item);
	}

	@Override
	public synchronized void remove(DeviceId deviceId)
	{
		items.remove(deviceId);
	}

	@Override
	public synchronized void clear()
	{
		items.clear();
	}
}
