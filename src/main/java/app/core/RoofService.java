package app.core;

import java.util.concurrent.Future;

// Device discovery on the local network.
public class RoofService extends AbstractDiscoveryClient
{
	public RoofService( DiscoveryProbe probe, DeviceCacheImpl cache )
	{
		super( probe, cache );
	}

	public void start()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	public void mountItemTree( String path, MountCallback callback )
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	@Override
	protected Future scheduleTask()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	@Override
	protected Future refreshDevices()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	@Override
	protected void onLoginComplete()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}

	@Override
	protected void onLogout()
	{
		throw new UnsupportedOperationException( "pending: device" );
	}
}
