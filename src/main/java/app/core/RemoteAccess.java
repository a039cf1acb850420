package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.remoteaccess.IConnectionListener;
import com.lanladex.roof.remoteaccess.RemoteAccessClientJNI;

import java.net.InetAddress;

/**
 * Connects to devices through the remote access client, whose relay is on this machine's loopback.
 */
public class RemoteAccess
{
	// connects relayed to the device with the account's credentials; the listener hears 0 once connected, else the error
	public void addConnectionListener(IConnectionListener listener, DeviceId deviceId)
	{
		RemoteAccessClientJNI client = new RemoteAccessClientJNI(Account.current());
		client.setConnectionListener(listener);
		if (client.connectRelayed(InetAddress.getLoopbackAddress(), DiscoveryManager.DISCOVERY_PORT,
				Long.parseUnsignedLong(deviceId.toHexString(), 16), Account.current().getCredentials()))
			listener.connectionError(0);
		else
			client.disposeNative();
	}
}
