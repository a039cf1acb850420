package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import lombok.SneakyThrows;

// The content of a device file copied to a local folder: for opening and export.
// A writable file opens as a working copy in the cache folder; its changes are written back to the device.
class DeviceDownload extends DownloadSource
{
	private static final Set<File> watched = ConcurrentHashMap.newKeySet();
	private final RemoteFile file;

	DeviceDownload( RemoteFile file )
	{
		this.file = file;
	}

	@Override
	public String resolvePath( String folder )
	{
		if( file.isReadOnly() )
			return null;
		File copy = download( new File( folder, "devices/" + file.getDeviceItemKey().getDeviceId() + file.getItemId() ).getParentFile(), file.getKey(), true, new ByteProgress( 0 ) );
		if( watched.add( copy ) )
		{
			countOpen();
			long seen = copy.lastModified();
			Thread t = new Thread( () -> watch( copy, seen ), "Device write-back" );
			t.setDaemon( true );
			t.start();
		}
		return copy.getPath();
	}

	// writes the copy back each time it changes, while it exists
	private void watch( File copy, long seen )
	{
		try
		{
			for( ; copy.exists(); Thread.sleep( 1000 ) )
				if( copy.lastModified() != seen )
				{
					seen = copy.lastModified();
					byte[] data = Files.readAllBytes( copy.toPath() );
					FileHandle h = file.newHandle();
					h.open();
					try
					{
						h.write( ByteBuffer.wrap( data ), 0 );
						h.truncate( data.length );
					}
					finally
					{
						h.close();
					}
					NasDevice.log.info( "wrote {} back to the device", copy );
					DevicesItem.refreshViews();
				}
		}
		catch( IOException | RuntimeException e )
		{
			NasDevice.log.warn( "could not write " + copy + " back to the device", e );
		}
		catch( InterruptedException e )
		{
			Thread.currentThread().interrupt();
		}
		watched.remove( copy );
		countOpen();
	}

	// the working copies watched are the open files the exit asks about
	private static void countOpen()
	{
		Settings settings = Kernel.getInstance().get( Settings.class );
		if( settings != null )
			settings.setOpenFileCount( watched.size() );
	}

	@Override
	@SneakyThrows
	public long length()
	{
		return file.getSize();
	}

	@Override
	public File download( File folder, ItemName key, boolean overwrite, ActionOptions options )
	{
		folder.mkdirs();
		return file.newHandle().exportTo( folder, key, overwrite, options );
	}
}
