package app.core;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

/**
 * Completes the result with the device once its connection is up (code 0), or fails it.
 */
public class ConnectionCallback implements IConnectionListener
{
	private final NasDevice device;
	private final PendingResult result;

	public ConnectionCallback(NasDevice device, PendingResult result)
	{
		this.device = device;
		this.result = result;
	}

	@Override
	public void connectionError(int errorCode)
	{
		if (errorCode == 0)
			result.complete(device);
		else
			result.fail(new RoofException("connection to " + device + " failed: " + errorCode));
	}
}
