package com.lanladex.roof.capabilities;

import com.lanladex.roof.remoteaccess.IConnectionListener;

import java.util.List;

import app.core.BuildConfig;
import app.core.AppContext;
import app.core.PlatformSettings;

/**
 * Class for remote authentication and remote device connection.
 */
public class CapabilitiesJNI implements IDisposable {

	/**
	 * Nothing in this class's Java code assigns this field, so getClientPointer returns 0 unless
	 * it is set from elsewhere.
	 */
	private long clientPointer;

	private IDeviceConnection deviceConnection;

	private IConnectionListener connectionListener;

	/**
	 * Loads libs for non-android systems
	 */
	public CapabilitiesJNI() {
		// On Android nothing is loaded here, so the native methods work only if their library was
		// loaded by other code. Loading a library already loaded by the same class loader again
		// does nothing, so repeated construction is harmless.
		if (!BuildConfig.ANDROID) {
			// Load third party shared libraries
			if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 0) {
				// Platform types 0 and 1 each load their own glib and gthread names. Any other
				// type loads neither and goes straight to the shared list below.
				System.loadLibrary("glib-2-vs9");
				System.loadLibrary("gthread-2-vs9");
				System.loadLibrary("libeay32");
			} else if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 1) {
				System.loadLibrary("intl");
				System.loadLibrary("glib-2");
				System.loadLibrary("gthread-2");
			}

			// Load more third party shared libraries
			System.loadLibrary("boost_system-mt");
			System.loadLibrary("boost_thread-mt");
			System.loadLibrary("PAL");
			System.loadLibrary("msgpack");
			System.loadLibrary("msgpack-rpc");

			// Load native shared libraries of the Roof project
			System.loadLibrary("bwLanladexID");
			System.loadLibrary("bwDeviceIdentification");
			System.loadLibrary("bwGenericID");
			System.loadLibrary("bwCryptoToolbox");
			System.loadLibrary("bwCryptoToolboxImpl");
			System.loadLibrary("bwPasswordObfuscator");
			System.loadLibrary("RpcCommon");
			System.loadLibrary("RpcClient");
			System.loadLibrary("CommonNASCommonLib");
			System.loadLibrary("ClientNASCommonLib");
			// Loaded last, after every library above. A library that cannot be found throws
			// UnsatisfiedLinkError out of the constructor, and the loads after it are skipped.
			System.loadLibrary("CapabilitiesJNI");
		}
	}

	/**
	 * Returns an internal pointer to the native client.
	 */
	public long getClientPointer() {
		return clientPointer;
	}

	// -------------------------------------------------------------------------
	// JNI functions
	// -------------------------------------------------------------------------

	// LISTENER Lifecycle ---------------------------------------------------------

	/**
	 * Destroys the DeviceConnection
	 */
	@Override
	public synchronized native void disposeNative();

	// CLIENT Lifecycle -----------------------------------------------------------

	/**
	 * Internal method that initializes the client.
	 *
	 * @param lanladexID
	 * @param deviceID
	 * @param port
	 */
	synchronized native void init(String lanladexID, String deviceID, int port);

	/**
	 * Internal method that authenticates.
	 *
	 * @param userName
	 * @param password
	 * @return success
	 */
	synchronized native boolean authenticate(String userName, String password);

	/**
	 * Internal method that authenticates using certificates.
	 *
	 * @param cert client certificate
	 * @param pKey private key for the certificate
	 * @return success
	 */
	synchronized native boolean certAuthenticate(byte[] cert, byte[] pKey);

	/**
	 * Internal method that fetches the rpc capabilities for this device
	 */
	synchronized native List getCapabilities();
}
