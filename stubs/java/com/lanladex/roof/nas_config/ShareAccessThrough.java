/* Stand-in for the device SDK's com.lanladex.roof.nas_config.ShareAccessThrough. */
package com.lanladex.roof.nas_config;

public class ShareAccessThrough
{
	public enum Access
	{
		NONE, READ, WRITE, FULL
	}

	public static class Share
	{
		private final String name;

		public Share(String name)
		{
			this.name = name;
		}

		public String getName()
		{
			return name;
		}
	}

	private final Share share;
	private final Access access;

	public ShareAccessThrough(Share share, Access access)
	{
		this.share = share;
		this.access = access;
	}

	public Share getShare()
	{
		return share;
	}

	public Access getAccess()
	{
		return access;
	}
}
