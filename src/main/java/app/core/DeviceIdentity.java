/*
 * Identifies one item on a device by device id, item id, path and element type, and getNameString
 * returns the item id. Equality needs all four to match. The hash mixes only the id and the path,
 * so equal objects always hash alike.
 */
package app.core;

import com.lanladex.device.DeviceId;

/**
 * The identity of an item on a device.
 */
public class DeviceIdentity extends Identity
{
	private final DeviceId deviceId;
	private final String id;
	private final String path;
	private final byte elementType;

	public DeviceIdentity(DeviceId deviceId, String id, String path, byte elementType)
	{
		this.deviceId = deviceId;
		this.id = id;
		this.path = path;
		this.elementType = elementType;
	}

	@Override
	public byte getElementType()
	{
		return elementType;
	}

	@Override
	public String getNameString()
	{
		return id;
	}

	@Override
	public boolean equals(Object o)
	{
		if (!(o instanceof DeviceIdentity))
			return false;
		DeviceIdentity d = (DeviceIdentity) o;
		return deviceId.equals(d.deviceId) && id.equals(d.id) && path.equals(d.path) && elementType == d.elementType;
	}

	@Override
	public int hashCode()
	{
		return id.hashCode() ^ path.hashCode();
	}
}
