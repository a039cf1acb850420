/* Stand-in for the device SDK's com.lanladex.roof.nas_config.SimpleUser. */
package com.lanladex.roof.nas_config;

public class SimpleUser
{
	protected String login;
	protected String email;
	protected boolean admin;

	public String getLogin()
	{
		return login;
	}

	public String getEmail()
	{
		return email;
	}

	public boolean isAdmin()
	{
		return admin;
	}
}
