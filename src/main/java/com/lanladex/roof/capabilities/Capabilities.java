package com.lanladex.roof.capabilities;

import app.core.AsyncResult;

import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.util.concurrent.Executor;

/**
 * The RPC interfaces of one device, reached through the native capabilities client.
 */
public class Capabilities extends CapabilitiesJNI
{
	private Executor asyncExecutor;
	private IDeviceConnection connection;
	private IConnectionListener connectionListener;
	private IAuthenticationProvider authProvider;

	public void setAsyncExecutor(Executor asyncExecutor)
	{
		this.asyncExecutor = asyncExecutor;
	}

	public void setDeviceConnection(IDeviceConnection connection)
	{
		this.connection = connection;
	}

	public void setConnectionListener(IConnectionListener listener)
	{
		this.connectionListener = listener;
	}

	public void setAuthenticationProvider(IAuthenticationProvider authProvider)
	{
		this.authProvider = authProvider;
	}

	// the result is a Boolean
	public AsyncResult authenticate(IAuthenticationProvider provider)
	{
		throw new UnsupportedOperationException("pending: device");
	}

	public AsyncResult reconnect()
	{
		throw new UnsupportedOperationException("pending: device");
	}

	public boolean isConnected()
	{
		throw new UnsupportedOperationException("pending: device");
	}

	public boolean isAuthenticated()
	{
		throw new UnsupportedOperationException("pending: device");
	}

	// the first of the device's capabilities that is a clazz
	public Object getInstance(Class clazz)
	{
		for (Object o : getCapabilities())
			if (clazz.isInstance(o))
				return o;
		throw new InterfaceUnavailableException(clazz.getName());
	}

	public void dispose()
	{
		disposeNative();
	}
}
