/* Stand-in for the device SDK's com.lanladex.roof.nas_config.SimpleUserWrapper. */
package com.lanladex.roof.nas_config;

public class SimpleUserWrapper extends SimpleUser
{
	private String lanladex_account;
	// the login of the user wrapped: a wrapper given another login renames that user
	private final String wrapped;

	public SimpleUserWrapper(SimpleUser user)
	{
		wrapped = login = user.login;
		email = user.email;
		admin = user.admin;
		if (user instanceof SimpleUserWrapper)
			lanladex_account = ((SimpleUserWrapper) user).lanladex_account;
	}

	public void setLogin(String login)
	{
		this.login = login;
	}

	public void setEmail(String email)
	{
		this.email = email;
	}

	public void setAdmin(boolean admin)
	{
		this.admin = admin;
	}

	public void setLanladex_account(String account)
	{
		this.lanladex_account = account;
	}

	public String getLanladex_account()
	{
		return lanladex_account;
	}

	public String getWrappedLogin()
	{
		return wrapped;
	}
}
