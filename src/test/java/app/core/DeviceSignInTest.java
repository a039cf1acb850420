package app.core;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

// J33: a wrong password is refused, the right one signs in.
class DeviceSignInTest
{
	@Test
	void checksThePassword() throws Exception
	{
		NasDevice device = DeviceFixture.nasDevice("d33");
		assertFalse(device.authenticate("alice", "wrong"));
		assertFalse(device.isAuthenticated());
		assertTrue(device.authenticate("alice", "secret"));
		assertTrue(device.isAuthenticated());
		assertTrue(device.isConnected());
	}
}
