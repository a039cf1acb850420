/*
 * Wraps a native remote-access client through JNI. The constructor loads the required native
 * libraries unless the build reports them already loaded, then passes the account's bytes to the
 * native init. The connect methods encode the credentials' key, pass a fixed timeout and turn the
 * native result code into a boolean. Native methods handle port mapping, connection state and
 * disposal, and connectionError forwards error codes to the listener set through
 * setConnectionListener.
 */
package com.lanladex.roof.remoteaccess;

import java.net.InetAddress;

import app.core.Account;
import app.core.BuildConfig;
import app.core.Credentials;
import app.core.Encoder;
import app.core.Kernel;
import app.core.PlatformSettings;

public class RemoteAccessClientJNI {
	
	private long clientPointer;
	private IConnectionListener connectionListener;
	
	public RemoteAccessClientJNI(Account account) {

		// System.loadLibrary ignores a repeat load of a library that the same class loader already
		// loaded, so building a second client does not load these again.
		if (!BuildConfig.nativeLoaded) {

			// platform-specific dependencies first
			if (Kernel.getInstance().getServiceDirectory().lookup(PlatformSettings.class).getPlatformType() == 0) {
				// Platform type 0 adds these three first, type 1 adds its own three below, and any
				// other type adds none.
				System.loadLibrary("glib-2-vs9");
				System.loadLibrary("gthread-2-vs9");
				System.loadLibrary("libeay32");
			} else if (Kernel.getInstance().getServiceDirectory().lookup(PlatformSettings.class)
					.getPlatformType() == 1) {
				System.loadLibrary("intl");
				System.loadLibrary("glib-2");
				System.loadLibrary("gthread-2");
			}

			System.loadLibrary("PAL");
			System.loadLibrary("bwSerialize");
			System.loadLibrary("bwWhitelist");
			System.loadLibrary("LanladexServersCommon");
			System.loadLibrary("bwMuxer");
			System.loadLibrary("bwLanladexID");
			System.loadLibrary("bwDeviceIdentification");
			System.loadLibrary("bwGenericID");
			System.loadLibrary("bwMeMyselfAndI");
			System.loadLibrary("bwCryptoToolbox");
			System.loadLibrary("bwCryptoToolboxImpl");
			System.loadLibrary("bwClientServerBase");
			System.loadLibrary("bwRemoteAccessClient");
			// The JNI bridge library is loaded last, after all the others.
			System.loadLibrary("RemoteAccessClientJNI");
		}
		
		// init runs on every construction, after loading, with the account's bytes as its only
		// input.
		init(account.getBytes());
	}
	
	private native void init(byte[] blob);

	public void setConnectionListener(IConnectionListener listener) {
		connectionListener = listener;
	}
	
	public native synchronized void disposeNative();

	public native boolean isConnected();
	
	public boolean connect(InetAddress address, int port, Credentials credentials) {
		// Direct connections time out after 10*1000 = 10000 ms; only a native result of 0 counts
		// as success, and any other code becomes false.
		int res = connect(address, port, 10*1000, Encoder.encode(credentials.getKey()));
		if (res == 0) { // success
			return true;
		} else {
			return false;
		}
	}
	private native int connect(InetAddress inetAddress, int port, int timeoutMilliSeconds, byte[] pInfo);
	
	public boolean connectRelayed(InetAddress address, int port, long relayId, Credentials credentials) {
		// Relayed connections get 60*1000 = 60000 ms, six times the direct timeout, with the same
		// rule that only 0 means success.
		int res = connectRelayed(address, port, relayId, 60*1000, Encoder.encode(credentials.getKey()));
		if (res == 0) { // success
			return true;
		} else {
			return false;
		}
	}
	private native int connectRelayed(InetAddress address, int port, long relayId, int timeoutMilliSeconds, byte[] pInfo);

	/**
	 * maps a remotePort to a localPort
	 * @param remotePort
	 */
	public native int mapRemotePortToLocalPort(int remotePort);
	
	/**
	 * unmaps a remotePort from a localPort
	 * @param remotePort
	 */
	public native boolean unmapRemotePortFromLocalPort(int remotePort);
	
	private void connectionError(int code){
		// With no listener set, the error code is dropped.
		if (connectionListener != null) {
			connectionListener.connectionError(code);
		}
	}
	
}
