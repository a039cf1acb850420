package app.core;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.jupiter.api.Test;

// Sign-in by password or by the account's certificate, reconnect after an error, remote access.
class DeviceSignInTest
{
	static
	{
		try
		{
			System.setProperty( "data.dir", Files.createTempDirectory( "data" ).toString() );
		}
		catch( Exception e )
		{
			throw new IllegalStateException( e );
		}
		Account.signIn( "alice" );
	}

	private static void append( String id, String line ) throws Exception
	{
		Files.writeString( new File( DeviceFixture.root, id + "/device.properties" ).toPath(), line + "\n", StandardOpenOption.APPEND );
	}

	@Test
	void checksThePassword() throws Exception
	{
		NasDevice device = DeviceFixture.nasDevice( "d33" );
		assertFalse( device.authenticate( "alice", "wrong" ) );
		assertFalse( device.isAuthenticated() );
		assertTrue( device.authenticate( "alice", "secret" ) );
		assertTrue( device.isAuthenticated() );
		assertTrue( device.isConnected() );
	}

	// only a device the account owns takes its certificate
	@Test
	void signsInWithTheCertificate() throws Exception
	{
		NasDevice device = DeviceFixture.nasDevice( "d33c" );
		assertFalse( DevicesItem.certificateSignIn( device ) );
		assertFalse( device.isClaimed() );
		append( "d33c", "owner=alice" );
		assertTrue( DevicesItem.certificateSignIn( device ) );
		assertTrue( device.isAuthenticated() );
	}

	// a connection error signs in again: with a password changed meanwhile, the device is then refused
	@Test
	void reconnectsAfterAnError() throws Exception
	{
		NasDevice device = DeviceFixture.nasDevice( "d33r" );
		assertTrue( device.authenticate( "alice", "secret" ) );
		device.connectionError( 5 );
		DeviceFixture.waitFor( () -> !device.resetting.get() );
		assertTrue( device.isAuthenticated() );
		append( "d33r", "password.alice=changed" );
		device.connectionError( 5 );
		DeviceFixture.waitFor( () -> !device.resetting.get() );
		assertFalse( device.isAuthenticated() );
	}

	// a device off the local network is reached only through remote access, if that device allows it
	@Test
	void connectsThroughRemoteAccess() throws Exception
	{
		NasDevice device = DeviceFixture.nasDevice( "d33a" );
		append( "d33a", "lan=false" );
		DeviceFixture.device( "d33b", "other" );
		append( "d33b", "remote_access=true" );
		assertThrows( Exception.class, () -> device.startCallback().waitFor() );
		assertThrows( Exception.class, () -> device.authenticate( "alice", "secret" ) );
		append( "d33a", "remote_access=true" );
		assertSame( device, device.startCallback().waitFor() );
		assertTrue( device.authenticate( "alice", "secret" ) );
	}
}
