/* Stand-in for the device SDK's com.lanladex.roof.nas_config.Password. */
package com.lanladex.roof.nas_config;

public class Password
{
	private final String login;
	private final String password;

	public Password(String login, String password)
	{
		this.login = login;
		this.password = password;
	}

	public String getLogin()
	{
		return login;
	}

	public String getPassword()
	{
		return password;
	}
}
