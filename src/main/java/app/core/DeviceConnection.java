/*
 * Holds the state of one connection to a device for the roof capabilities. The device id,
 * authentication provider and async executor can be replaced through setters. Status and local
 * address are volatile, so a write on one thread is seen by readers on others. The status starts
 * OFFLINE, and close sets it back to OFFLINE without changing any other field.
 */
package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.capabilities.IAuthenticationProvider;
import com.lanladex.roof.capabilities.IDeviceConnection;

import java.net.InetAddress;
import java.util.concurrent.Executor;

/**
 * The way to one device: its address on the local network, or the remote access.
 */
public class DeviceConnection implements IDeviceConnection
{
	private DeviceId deviceId;
	private final RemoteAccess remoteAccess;
	private IAuthenticationProvider authProvider;
	private Executor asyncExecutor;
	private volatile ConnectionStatus status = ConnectionStatus.OFFLINE;
	private volatile InetAddress localAddress;

	public DeviceConnection(DeviceId deviceId, RemoteAccess remoteAccess, IAuthenticationProvider authProvider)
	{
		this.deviceId = deviceId;
		this.remoteAccess = remoteAccess;
		this.authProvider = authProvider;
	}

	@Override
	public DeviceId getDeviceId()
	{
		return deviceId;
	}

	public void setDeviceId(DeviceId deviceId)
	{
		this.deviceId = deviceId;
	}

	public void setAsyncExecutor(Executor asyncExecutor)
	{
		this.asyncExecutor = asyncExecutor;
	}

	public void setAuthenticationProvider(IAuthenticationProvider authProvider)
	{
		this.authProvider = authProvider;
	}

	public ConnectionStatus getStatus()
	{
		return status;
	}

	public void setStatus(ConnectionStatus status)
	{
		this.status = status;
	}

	public InetAddress getLocalAddress()
	{
		return localAddress;
	}

	public void setLocalAddress(InetAddress localAddress)
	{
		this.localAddress = localAddress;
	}

	public void close()
	{
		status = ConnectionStatus.OFFLINE;
	}
}
