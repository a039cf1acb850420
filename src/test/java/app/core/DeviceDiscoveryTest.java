package app.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

// The stand-in's devices appear, update and disappear as their folder changes.
class DeviceDiscoveryTest
{
	@BeforeAll
	static void start() throws Exception
	{
		System.setProperty("data.dir", Files.createTempDirectory("data").toString());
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
		CountDownLatch announced = new CountDownLatch(1);
		RoofService roof = new RoofService(new DiscoveryProbe(), new DeviceCacheImpl())
		{
			@Override
			public void deviceAppeared(Device device)
			{
				super.deviceAppeared(device);
				announced.countDown();
			}
		};
		DeviceCache cache = roof.getDeviceCache();
		DeviceId id = new DeviceId("d32s");
		roof.start();
		Account.signIn("alice");
		DeviceFixture.waitFor(() -> cache.getDevice(id) != null);
		// the discovery's own announcement of the device comes at its next poll
		assertTrue(announced.await(10, TimeUnit.SECONDS));
		roof.refreshDevices().get();
		NasDevice first = cache.getDevice(id);
		Account.signIn("alice");
		DeviceFixture.waitFor(() -> cache.getDevice(id) != null && cache.getDevice(id) != first);
	}
}
