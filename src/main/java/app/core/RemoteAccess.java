package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.remoteaccess.IConnectionListener;

/**
 * Connects to devices that are not on the local network.
 */
public class RemoteAccess
{
	public void addConnectionListener(IConnectionListener listener, DeviceId deviceId)
	{
		throw new UnsupportedOperationException("pending: device");
	}
}
