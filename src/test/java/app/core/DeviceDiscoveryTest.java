package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;

import org.junit.jupiter.api.Test;

// J32: the stand-in's devices appear, update and disappear as their folder changes.
class DeviceDiscoveryTest
{
	@Test
	void followsTheDeviceFolder() throws Exception
	{
		File dir = DeviceFixture.device("d32", "Cellar");
		RoofService roof = new RoofService(new DiscoveryProbe(), new DeviceCacheImpl());
		DeviceCache cache = roof.getDeviceCache();
		DeviceFixture.waitFor(() -> cache.getAllDevices().size() >= 1 && cache.getDevice(new com.lanladex.device.DeviceId("d32")) != null);
		NasDevice device = cache.getDevice(new com.lanladex.device.DeviceId("d32"));
		assertEquals("Cellar", device.getLabel());
		assertTrue(device.isLocal());
		DeviceFixture.properties(dir, "Attic");
		DeviceFixture.waitFor(() -> "Attic".equals(device.getLabel()));
		new File(dir, "device.properties").delete();
		DeviceFixture.waitFor(() -> cache.getDevice(device.getDeviceId()) == null);
	}
}
