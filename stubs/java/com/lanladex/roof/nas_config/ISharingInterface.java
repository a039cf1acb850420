/* Stand-in for the device SDK's com.lanladex.roof.nas_config.ISharingInterface. */
package com.lanladex.roof.nas_config;

import app.core.Request;

import java.util.concurrent.TimeoutException;

public interface ISharingInterface
{
	// the result is a Boolean
	Request is_share_name_available_async(String name) throws TimeoutException;
}
