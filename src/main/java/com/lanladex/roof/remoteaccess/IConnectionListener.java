/*
 * Notified with an integer code when a connection fails.
 */
package com.lanladex.roof.remoteaccess;

public interface IConnectionListener
{
	void connectionError(int errorCode);
}
