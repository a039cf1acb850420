/* Stand-in for the device SDK's com.lanladex.roof.nas_authentication.INasAuthInterface. */
package com.lanladex.roof.nas_authentication;

import app.core.Request;

import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.SimpleUser;

public interface INasAuthInterface
{
	SimpleUser mySelf();

	// the result is the SimpleUser
	Request mySelf_async();

	void change_password(Password password);
}
