package com.lanladex.roof.capabilities;

import app.core.AsyncResult;

import com.lanladex.roof.discovery.DiscoveryManager;
import com.lanladex.roof.exception.DeviceNotClaimedException;
import com.lanladex.roof.exception.InterfaceUnavailableException;
import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.util.List;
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

	private volatile boolean connected;
	private volatile boolean authenticated;

	private Executor executor()
	{
		return asyncExecutor != null ? asyncExecutor : Runnable::run;
	}

	// the result is a Boolean
	public AsyncResult authenticate(IAuthenticationProvider provider)
	{
		AsyncResult result = new AsyncResult();
		executor().execute(() -> {
			try
			{
				result.complete(signIn(provider));
			}
			catch (Exception e)
			{
				result.fail(e);
			}
		});
		return result;
	}

	// connects the native client if needed and signs in with a login, else with the account's certificate
	private synchronized boolean signIn(IAuthenticationProvider p) throws DeviceNotClaimedException
	{
		if (!connected)
		{
			init(p.getUsername(), connection.getDeviceId().toHexString(), DiscoveryManager.DISCOVERY_PORT);
			connected = true;
		}
		authenticated = p.getUsername() != null && p.getPassword() != null ? authenticate(p.getUsername(), p.getPassword())
				: certAuthenticate(p.getUserCertificate().getEncoded(), p.getUserPrivateKey().getEncoded());
		return authenticated;
	}

	// drops the native client and signs in again; the result is a Boolean
	public AsyncResult reconnect()
	{
		synchronized (this)
		{
			connected = authenticated = false;
			disposeNative();
		}
		if (authProvider == null)
		{
			AsyncResult done = new AsyncResult();
			done.complete(Boolean.FALSE);
			return done;
		}
		return authenticate(authProvider);
	}

	public boolean isConnected()
	{
		return connected;
	}

	public boolean isAuthenticated()
	{
		return authenticated;
	}

	// the first of the device's capabilities that is a clazz
	public Object getInstance(Class clazz)
	{
		List list;
		try
		{
			list = getCapabilities();
		}
		catch (RoofException e)
		{
			// the device went away
			connected = authenticated = false;
			if (connectionListener != null)
				connectionListener.connectionError(1);
			throw e;
		}
		for (Object o : list)
			if (clazz.isInstance(o))
				return o;
		throw new InterfaceUnavailableException(clazz.getName());
	}

	public void dispose()
	{
		disposeNative();
	}
}
