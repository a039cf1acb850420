/*
 * Creates device folders, each holding a properties file, under one temporary root. The root's
 * path is published in the device.dir property on the first call. nasDevice loads a device into
 * its own cache without signing in; share additionally signs in and waits for the single share.
 * waitFor polls conditions. The static block registers PlatformSettings only when the kernel has
 * none.
 */
package app.core;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanladex.device.DeviceId;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

// A stand-in device folder made for a test: share Docs with folder Letters and readme.txt, user alice/secret.
final class DeviceFixture
{
	/**
	 * This stays null until the first device call, then holds every device folder.
	 */
	static File root;

	static
	{
		// The check keeps a second class load in the same JVM from registering the settings twice.
		if (Kernel.getInstance().get(PlatformSettings.class) == null)
			Kernel.getInstance().getServiceDirectory().register(new PlatformSettings());
	}

	static File device(String id, String name) throws Exception
	{
		if (root == null)
			System.setProperty("device.dir", (root = Files.createTempDirectory("devices").toFile()).getPath());
		File dir = new File(root, id);
		new File(dir, "Docs/Letters").mkdirs();
		Files.writeString(new File(dir, "Docs/readme.txt").toPath(), "hello device");
		properties(dir, name);
		return dir;
	}

	static void properties(File dir, String name) throws Exception
	{
		// The whole file is rewritten, so lines appended earlier are lost; the id is taken from
		// the folder name.
		Files.writeString(new File(dir, "device.properties").toPath(), "id=" + dir.getName() + "\nname=" + name
				+ "\naddress=127.0.0.1\nproduct=Stand-in NAS\nusers=alice\npassword.alice=secret\n");
	}

	// a device known to the program but not signed in
	static NasDevice nasDevice(String id) throws Exception
	{
		device(id, "NAS " + id);
		// Each device gets a new cache and is put into it.
		DeviceCacheImpl cache = new DeviceCacheImpl();
		NasDevice device = new NasDevice(SaveConfigCommand.load(new DeviceId(id), "NAS " + id),
				new DeviceContext(new DeviceManager(), cache), Executors.newCachedThreadPool(), null);
		cache.putDevice(device.getDeviceId(), device);
		return device;
	}

	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Polls at most 200 times, 100 ms apart (about 20 s); the final assert evaluates the
		// condition once more.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
			Thread.sleep(100);
		assertTrue(condition.getAsBoolean());
	}

	static ShareFileEntry share(String id) throws Exception
	{
		NasDevice device = nasDevice(id);
		assertTrue(device.authenticate("alice", "secret"));
		waitFor(() -> device.getShares().size() == 1);
		return (ShareFileEntry) device.getShares().get(0);
	}

	static StorageItem child(FilteredFolder folder, String name) throws InterruptedException
	{
		// Waits until the child is listed, then looks it up again to return it.
		waitFor(() -> folder.getChild(ItemName.of(name)) != null);
		return folder.getChild(ItemName.of(name));
	}
}
