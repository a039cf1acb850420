/* Stand-in for the loader's application info: what the loader tells the program about itself. */
package com.lanladex.loader2.service;

public class IApplicationInfo
{
	private final String name;
	private final String version;

	public IApplicationInfo( String name, String version )
	{
		this.name = name;
		this.version = version;
	}

	public String getName()
	{
		return name;
	}

	public String getVersion()
	{
		return version;
	}
}
