package app.core;

import com.lanladex.device.DeviceId;

import java.util.Objects;

/**
 * Names an item on a device. The element type is 18 for a file, 15 for a folder and 38 for a
 * share; equality takes neither it nor the parent, so
 * lookupItem finds a share under the folder type it asks for.
 */
public class DeviceItemKey extends CacheKey
{
	private final DeviceId deviceId;
	private final String itemId;
	private final String parentId;
	private final byte elementType;

	public DeviceItemKey(DeviceId deviceId, String itemId, String parentId, byte elementType)
	{
		this.deviceId = deviceId;
		this.itemId = itemId;
		this.parentId = parentId;
		this.elementType = elementType;
	}

	@Override
	public int getKeyType()
	{
		return 2;
	}

	public DeviceId getDeviceId()
	{
		return deviceId;
	}

	public String getItemId()
	{
		return itemId;
	}

	public String getParentId()
	{
		return parentId;
	}

	public byte getElementType()
	{
		return elementType;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DeviceItemKey))
			return false;
		DeviceItemKey k = (DeviceItemKey) o;
		return deviceId.equals(k.deviceId) && itemId.equals(k.itemId);
	}

	@Override
	public int hashCode()
	{
		return Objects.hash(deviceId, itemId);
	}

	@Override
	public String toString()
	{
		return deviceId + "/" + itemId + ":" + elementType;
	}
}
