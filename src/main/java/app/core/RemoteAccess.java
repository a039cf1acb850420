package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.RemoteAccessClientJNI;

/**
 * Connects to devices through the remote access client.
 */
public class RemoteAccess
{
	// connects to the device with the account's credentials; the listener hears 0 once connected, else the error
	public void addConnectionListener(IConnectionListener listener, DeviceId deviceId)
	{
		NasDevice device = AppContext.getInstance().getRoofService().getDeviceCache().getDevice(deviceId);
		RemoteAccessClientJNI client = new RemoteAccessClientJNI(Account.current());
		client.setConnectionListener(listener);
		if (device != null && client.connect(device.getAddress(), DiscoveryManager.DISCOVERY_PORT, Account.current().getCredentials()))
			listener.connectionError(0);
	}
}
