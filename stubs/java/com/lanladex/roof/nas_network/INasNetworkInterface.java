/* Stand-in for the device SDK's com.lanladex.roof.nas_network.INasNetworkInterface. */
package com.lanladex.roof.nas_network;

import app.core.ItemException;

import java.util.concurrent.TimeoutException;

public interface INasNetworkInterface
{
	void set_hostname(String hostname);

	void set_remote_access(Boolean enabled);

	Boolean get_remote_access_status() throws TimeoutException, ItemException;
}
