package app.core;

import static org.junit.jupiter.api.Assertions.*;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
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

	// a device off the local network is reached by remote access once it is announced with remote access on
	@Test
	void reachesByRemoteAccessOnceSwitchedOn() throws Exception
	{
		File properties = new File(DeviceFixture.device("d32ae", "Loft"), "device.properties");
		Files.writeString(properties.toPath(), "lan=false\n", StandardOpenOption.APPEND);
		Account.signIn("alice");
		DeviceCache cache = new RoofService(new DiscoveryProbe(), new DeviceCacheImpl()).getDeviceCache();
		DeviceFixture.waitFor(() -> cache.getDevice(new DeviceId("d32ae")) != null);
		NasDevice device = cache.getDevice(new DeviceId("d32ae"));
		assertFalse(device.isLocal());
		Files.writeString(properties.toPath(), "remote_access=true\n", StandardOpenOption.APPEND);
		DeviceFixture.waitFor(() -> device.getConnectionStatus() == ConnectionStatus.REMOTE);
		assertTrue(device.authenticate("alice", "secret"));
	}
}
