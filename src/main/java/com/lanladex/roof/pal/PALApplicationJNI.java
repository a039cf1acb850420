package com.lanladex.roof.pal;

import java.util.concurrent.CountDownLatch;

import lombok.SneakyThrows;

import app.core.BuildConfig;
import app.core.AppContext;
import app.core.PlatformSettings;

/**
 * The application for the initialisation and control of the PAL layer.
 */
public class PALApplicationJNI {
	private static PALApplicationJNI instance;


	/**
	 * Creates the PALApplicationJNI thread
	 */
	@SneakyThrows
	public PALApplicationJNI() {
		// Calling this constructor directly bypasses the singleton and starts another PAL thread.
		if (!BuildConfig.ANDROID) {
			if (AppContext.getInstance().getKernel().get(PlatformSettings.class).getPlatformType() == 0) {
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
			System.loadLibrary("PAL");
			System.loadLibrary("PALApplicationJNI");
		}

		// Initialise the native code
		CountDownLatch initLatch = new CountDownLatch(1);
		Throwable[] initError = new Throwable[1];
		// init finishes before the constructor returns, and the event loop keeps this thread busy
		// afterwards. If init throws, the constructor rethrows its error.
		Thread palAppThread = new Thread("PAL thread") {

			public void run() {
				try {
					// Initialise the application
					init();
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
		palAppThread.start();

		// Wait for the PAL event loop to finish starting up
		try {
			initLatch.await();
		} catch (InterruptedException ex) {
			Thread.currentThread().interrupt();
		}
		if (initError[0] != null) {
			throw initError[0];
		}
	}

	/**
	 * Initialises the singleton PALApplicationJNI instance.
	 */
	public static void initialize() {
		// Only the first call creates the instance; later calls do nothing until stopInstance.
		getInstance();
	}

	/**
	 * Returns the singleton instance of the PALApplicationJNI.
	 *
	 * @return the singleton instance
	 */
	public static synchronized PALApplicationJNI getInstance() {
		// The constructor runs while the class lock is held, so concurrent callers wait until init
		// has returned.
		if (instance == null) {
			instance = new PALApplicationJNI();
		}
		return instance;
	}

	/**
	 * Stops the singleton instance of the PALApplicationJNI
	 */
	public static synchronized void stopInstance() {
		if (instance != null) {
			// Once the instance is cleared, the next getInstance builds a new instance and thread.
			// The repeated library loads then do nothing.
			instance.stopPALApplication();
			// Set the instance to null to indicate that it has been deleted
			instance = null;
		}
	}

	// JNI functions
	final native void init();

	// JNI functions
	final native void startPALApplication();

	public synchronized native void stopPALApplication();

	public native boolean registerApplicationExternalThread();
}
