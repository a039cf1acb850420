package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;

/**
 * A host found by discovery; built by the native side.
 */
public class Host
{
	private final DeviceId hostId;

	public Host(DeviceId hostId)
	{
		this.hostId = hostId;
	}

	public DeviceId getHostId()
	{
		return hostId;
	}
}
