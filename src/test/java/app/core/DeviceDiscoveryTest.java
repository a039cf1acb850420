package app.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lanladex.device.DeviceId;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

// The stand-in's devices appear, update and disappear as their folder changes.
class DeviceDiscoveryTest
{
	static
	{
		try
		{
			System.setProperty("data.dir", Files.createTempDirectory("data").toString());
		}
		catch (Exception e)
		{
			throw new IllegalStateException(e);
		}
	}

	@Test
	void followsTheDeviceFolder() throws Exception
	{
		File dir = DeviceFixture.device("d32", "Cellar");
		RoofService roof = new RoofService(new DiscoveryProbe(), new DeviceCacheImpl());
		DeviceCache cache = roof.getDeviceCache();
		DeviceFixture.waitFor(() -> cache.getAllDevices().size() >= 1 && cache.getDevice(new DeviceId("d32")) != null);
		NasDevice device = cache.getDevice(new DeviceId("d32"));
		assertEquals("Cellar", device.getLabel());
		assertTrue(device.isLocal());
		DeviceFixture.properties(dir, "Attic");
		DeviceFixture.waitFor(() -> "Attic".equals(device.getLabel()));
		new File(dir, "device.properties").delete();
		DeviceFixture.waitFor(() -> cache.getDevice(device.getDeviceId()) == null);
	}

	// the account's sign-in lists the devices; signing in again drops the old session's devices and lists them anew
	@Test
	void followsTheSignIn() throws Exception
	{
		DeviceFixture.device("d32s", "Den");
		RoofService roof = new RoofService(new DiscoveryProbe(), new DeviceCacheImpl());
		DeviceCache cache = roof.getDeviceCache();
		DeviceId id = new DeviceId("d32s");
		roof.start();
		Account.signIn("alice");
		DeviceFixture.waitFor(() -> cache.getDevice(id) != null);
		// the discovery's own announcement of the device comes at its next poll
		Thread.sleep(1000);
		roof.refreshDevices().get();
		NasDevice first = cache.getDevice(id);
		Account.signIn("alice");
		DeviceFixture.waitFor(() -> cache.getDevice(id) != null && cache.getDevice(id) != first);
	}
}
