package app.core;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.pal.PALApplicationJNI;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

// Device discovery on the local network: keeps a NasDevice for every device found.
public class RoofService extends AbstractDiscoveryClient implements KernelListener
{
	private final DeviceContext context;
	private volatile MountCallback mountCallback;

	public RoofService( DiscoveryProbe probe, DeviceCacheImpl cache )
	{
		super( probe, cache );
		context = new DeviceContext( new DeviceManager(), cache );
		Kernel.getEvents().register( cache );
	}

	// starts the SDK's event loop; each session's account is followed from its start
	public void start()
	{
		PALApplicationJNI.initialize();
		Kernel.getEvents().register( this );
		refreshDevices();
	}

	@Override
	public void onSessionStart( Session session, Lease lease )
	{
		register();
	}

	@Override
	public void onSessionEnd( Session session )
	{
	}

	// the devices tree is told each time the devices change
	public void mountItemTree( String path, MountCallback callback )
	{
		log.debug( "mounting devices at " + path );
		mountCallback = callback;
		callback.mounted();
	}

	// a session change: every device reads its state again
	@Override
	protected Future scheduleTask()
	{
		return executor.submit( () -> {
			for( NasDevice device : (List<NasDevice>) deviceCache.getAllDevices() )
				device.refresh();
		} );
	}

	@Override
	protected Future refreshDevices()
	{
		return executor.submit( () -> {
			try
			{
				updateDevices();
			}
			catch( RuntimeException e )
			{
				log.warn( "could not update the devices", e );
			}
		} );
	}

	// device urls read roof://<id>@<host>/<address>
	private synchronized void updateDevices()
	{
		Map<DeviceId, Device> found = new HashMap<>();
		for( Device d : discoveryManager.listDevices() )
			found.put( new DeviceId( d.getUrl().substring( 7, d.getUrl().indexOf( '@' ) ) ), d );
		boolean changed = false;
		for( NasDevice device : (List<NasDevice>) deviceCache.getAllDevices() )
			if( !found.containsKey( device.getDeviceId() ) )
			{
				device.dispose();
				deviceCache.removeDevice( device.getDeviceId() );
				changed = true;
			}
		for( Map.Entry<DeviceId, Device> e : found.entrySet() )
		{
			NasDevice device = deviceCache.getDevice( e.getKey() );
			String name = e.getValue().getName(), url = e.getValue().getUrl();
			if( device == null )
			{
				device = new NasDevice( SaveConfigCommand.load( e.getKey(), name ), context, executor, null );
				deviceCache.putDevice( e.getKey(), device );
				// only a claimed device has its config saved in the account
				device.setClaimed( SaveConfigCommand.file( e.getKey() ).exists() );
				locate( device, url );
				if( device.isLocal() && device.getUsername() != null )
					device.authenticate();
				changed = true;
			}
			// moved on or off the local network, or off it and not yet reached by remote access
			else if( device.isLocal() == url.endsWith( "/" ) || !device.isLocal() && device.getConnectionStatus() != ConnectionStatus.REMOTE )
			{
				locate( device, url );
				changed = true;
			}
			else if( !name.equals( device.getLabel() ) )
			{
				device.getConfig().setDisplayName( name );
				device.fireEvent( ItemEvent.GENERAL, null );
				changed = true;
			}
		}
		if( changed )
		{
			notifyListeners();
			if( mountCallback != null )
				mountCallback.mounted();
		}
	}

	// a device seen without a local address is reached through remote access; failing that, a connected one reports the error
	private void locate( NasDevice device, String url )
	{
		try
		{
			device.setAddress( url.endsWith( "/" ) ? null : InetAddress.getByName( url.substring( url.lastIndexOf( '/' ) + 1 ) ) );
		}
		catch( UnknownHostException ex )
		{
			log.warn( "bad device address " + url );
		}
		if( !device.isLocal() )
			device.startCallback().addCallback( new Callback()
			{
				public void notifySucceeded( Request request, Object data )
				{
					device.setStatus( ConnectionStatus.REMOTE );
				}

				public void notifyFailed( Request request, Exception exception )
				{
					log.info( exception.getMessage() );
					if( device.isAuthenticated() )
						device.connectionError( 1 );
				}
			} );
	}

	@Override
	protected void onLoginComplete()
	{
		log.info( "devices: " + deviceCache.getAllDevices().size() );
	}

	@Override
	protected void onLogout()
	{
		log.info( "signed out, dropping the devices" );
	}
}
