package app.core;

import com.lanladex.loader2.service.IApplicationInfo;

// The program's link to the account service.
public class Connector
{
	private final IApplicationInfo appInfo;
	private final Settings settings;

	public Connector( IApplicationInfo appInfo, Settings settings )
	{
		this.appInfo = appInfo;
		this.settings = settings;
	}
}
