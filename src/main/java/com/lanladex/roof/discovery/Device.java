package com.lanladex.roof.discovery;

/**
 * A device found by discovery; built by the native side.
 */
public class Device
{
	private final String name;
	private final String url;

	public Device(String name, String url)
	{
		this.name = name;
		this.url = url;
	}

	public String getName()
	{
		return name;
	}

	public String getUrl()
	{
		return url;
	}

	@Override
	public String toString()
	{
		return name + " " + url;
	}
}
