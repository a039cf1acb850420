package com.lanladex.roof.capabilities;

import com.lanladex.device.DeviceId;

/**
 * The connection that the native capabilities client talks through.
 */
public interface IDeviceConnection
{
	DeviceId getDeviceId();
}
