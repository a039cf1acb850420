/*
 * Runs once per device. It wraps the device's file I/O in a caching layer and lists the root "/"
 * in batches. It turns each share into a cached item of type 38 keyed "/" + name, then updates the
 * device's share list and raises a general event. A listing error is logged and leaves the share
 * list untouched.
 */
package app.core;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.cache.CachedFileIO;
import com.lanladex.roof.fileio.exceptions.NoNextException;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens a device's file I/O and lists its shares.
 */
public class FileIoInitTask implements Runnable
{
	private final NasDevice device;

	public FileIoInitTask(NasDevice device)
	{
		this.device = device;
	}

	@Override
	public void run()
	{
		try
		{
			// The cached I/O is stored on the device before listing, so the device and the listing
			// share one instance.
			IFileIO io = new CachedFileIO((IFileIO) device.getInterface(IFileIO.class));
			device.fileIO = io;
			List shares = new ArrayList();
			int listing = io.enumerateChildren("/");
			try
			{
				// The loop has no exit of its own. It ends only when NoNextException signals that
				// the listing is exhausted.
				while (true)
					for (Object a : io.getNextChildrenWithAttributes(listing, 100))
						shares.add(device.context.getDeviceCache().getOrCreate(new DeviceItemKey(device.getDeviceId(),
								"/" + ((FileAttributes) a).getName(), "/", (byte) 38), (FileAttributes) a, io));
			}
			catch (NoNextException e)
			{
			}
			finally
			{
				// The enumeration is closed even when an error breaks off the listing.
				io.closeEnumeration(listing);
			}
			device.applyShareAccess(shares);
			// retainAll and then addAllAbsent keep existing entries in place, drop those no longer
			// listed, and append new ones without duplicates.
			device.shares.retainAll(shares);
			device.shares.addAllAbsent(shares);
			device.fireEvent(ItemEvent.GENERAL, null);
		}
		catch (RoofException e)
		{
			NasDevice.log.warn("could not list the shares of " + device.getLabel(), e);
		}
		catch (InterruptedException e)
		{
			// Restores the interrupt flag so the caller can still see the interruption.
			Thread.currentThread().interrupt();
		}
	}
}
