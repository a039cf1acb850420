package com.lanladex.roof.discovery;

import com.lanladex.device.DeviceId;
import com.lanladex.roof.log.LoggerJNI;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

import app.core.BuildConfig;
import app.core.AppContext;
import app.core.PlatformSettings;
import app.core.RunMode;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds Devices and Hosts in the network.
 */
public final class DiscoveryManager {

	/* -----------------------------------------------------------------
		Constants
	 * -----------------------------------------------------------------*/

	private static final Logger log = LoggerFactory.getLogger(DiscoveryManager.class);

	/**
	 * The port used for network discovery
	 */
	public final static int DISCOVERY_PORT = 4448;

	/* -----------------------------------------------------------------
		Fields
	 * -----------------------------------------------------------------*/

	private Map registeredClients = new HashMap();

	/* -----------------------------------------------------------------
		Constructors
	 * -----------------------------------------------------------------*/

	/**
	 * Creates a DiscoveryManager which runs in <code>RunMode.PC</code>.
	 */
	public DiscoveryManager() {
		this(RunMode.PC);
	}

	/**
	 * @param runMode The mode the discovery should run in
	 */
	@SneakyThrows
	public DiscoveryManager(RunMode runMode) {
		// On Android only RoofLibJNI is loaded and no native logger is added here. Elsewhere the
		// LoggerJNI call runs first, and initialising that class loads its own glib and LoggerJNI
		// libraries.
		if (BuildConfig.ANDROID) {
			System.loadLibrary("RoofLibJNI");
			log.info("Android Roof library loaded");
		} else {
			// Add the LoggerJNI
			LoggerJNI.addDefaultLogger();

			// Load third party shared libraries
			if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 0) {
				// Unlike CapabilitiesJNI, platform types other than 0 and 1 still get glib, under
				// the names glib-2.0 and gthread-2.0.
				System.loadLibrary("glib-2-vs9");
				System.loadLibrary("gthread-2-vs9");
			} else if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 1) {
				System.loadLibrary("intl");
				System.loadLibrary("glib-2");
				System.loadLibrary("gthread-2");
			} else {
				System.loadLibrary("glib-2.0");
				System.loadLibrary("gthread-2.0");
			}

			// Load native shared libraries of the Roof project
			System.loadLibrary("PAL");
			System.loadLibrary("bwDeviceIdentification");
			System.loadLibrary("bwLanladexID");
			System.loadLibrary("bwGenericID");
			System.loadLibrary("bwMeMyselfAndI");
			System.loadLibrary("Discovery");
			System.loadLibrary("bwSerialize");
			System.loadLibrary("NetworkProtocol");
			System.loadLibrary("NetworkDiscovery");
			System.loadLibrary("USBDiscovery");
			// DiscoveryJNI is loaded after all the libraries above.
			System.loadLibrary("DiscoveryJNI");
		}

		// Initialise the native code
		CountDownLatch initLatch = new CountDownLatch(1);
		Throwable[] initError = new Throwable[1];
		// init and the event loop run on this thread rather than the caller's. The latch lets the
		// constructor return once init is done, even though startPALApplication does not return.
		Thread palAppThread = new Thread("Discovery thread") {

			// countDown is reached also when init throws; the constructor then rethrows its error
			// and the event loop is not started.
			public void run() {
				try {
					// Initialise the application
					init((int) runMode.getId());
				} catch (Throwable t) {
					initError[0] = t;
					return;
				} finally {
					// Release the calling thread
					initLatch.countDown();
				}
				// Start the PAL event loop (this will not return until the event loop exits)
				startPALApplication();
			}
		};

		// Set the PAL thread as a daemon thread
		palAppThread.setDaemon(true);
		// As a daemon thread, the blocking event loop does not keep the JVM alive on exit.
		palAppThread.start();

		// Wait for the PAL event loop to finish starting up
		try {
			initLatch.await();
		} catch (InterruptedException ex) {
			// If interrupted, the constructor may return before init has finished. The interrupt
			// flag is restored for the caller.
			Thread.currentThread().interrupt();
		}
		if (initError[0] != null) {
			throw initError[0];
		}
	}

	/* -----------------------------------------------------------------
		Native methods
	 * -----------------------------------------------------------------*/

	/**
	 * Initialises the native discovery in the given run mode.
	 */
	final native void init(int runMode);

	// JNI functions
	final native void startPALApplication();

	/**
	 * Stops the native PAL application.
	 */
	public synchronized native void stopPALApplication();

	/**
	 * Restarts the network discovery after it was stopped.
	 */
	public synchronized native void restartNetworkDiscovery();

	/**
	 * Adds a client which will be notified about device changes. Do not forget to unregister
	 * it because references must be kept in the native code.
	 */
	public synchronized void addClient(IDiscoveryClient client) {
		// A handle of 0 means no registration. The client is not stored, so a later removeClient
		// for it does nothing.
		long clientHandle = addClientInternal(client);
		if(clientHandle != 0) {
			// Adding the same client again overwrites the stored handle, so removeClient passes
			// only the latest handle to native code.
			registeredClients.put(client, clientHandle);
		}
	}

	private native long addClientInternal(IDiscoveryClient client);

	/**
	 * Unregisters a client previously registered with {@link #addClient}.
	 */
	public synchronized void removeClient(IDiscoveryClient client) {
		// Unknown or already removed clients give null and skip the native call. Lookup uses the
		// client's equals and hashCode.
		Long clientHandle = (Long) registeredClients.remove(client);
		if(clientHandle != null) {
			removeClientInternal(clientHandle);
		}
	}

	private native void removeClientInternal(long clientHandle);

	/**
	 * Lists available devices in the LAN
	 * @return An array of all known devices
	 */
	public native Device[] listDevices();

	/**
	 * Checks whether a specific device exists.
	 * @return <code>true</code> if the device exists, otherwise <code>false</code>
	 */
	public native boolean hasDevice(DeviceId deviceId);

	/**
	 * Lists available hosts in the LAN
	 * @return An array of all known hosts
	 */
	public native Host[] listHosts();

	/**
	 * Checks whether a specific host exists.
	 * @return <code>true</code> if the host exists, otherwise <code>false</code>
	 */
	public native boolean hasHost(DeviceId deviceId);
}
