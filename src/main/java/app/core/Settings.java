package app.core;

import java.io.File;

import com.lanladex.loader2.service.IApplicationInfo;

// The program's settings, read from the system properties.
public class Settings
{
	private final IApplicationInfo appInfo;
	private final AccountSettings accountSettings = new AccountSettings();
	private int openFileCount;

	public Settings( IApplicationInfo appInfo )
	{
		this.appInfo = appInfo;
	}

	public boolean isReady()
	{
		return true;
	}

	// Idle while no file is open in an external program.
	public boolean isIdle()
	{
		return openFileCount == 0;
	}

	public synchronized int getOpenFileCount()
	{
		return openFileCount;
	}

	public synchronized void setOpenFileCount( int count )
	{
		openFileCount = count;
	}

	public int getHoverMode()
	{
		return 0;
	}

	public int getSortModeOrdinal()
	{
		return 0;
	}

	public boolean isSharingEnabled()
	{
		return true;
	}

	public AccountSettings getAccountSettings()
	{
		return accountSettings;
	}

	public RoofService getDeviceService()
	{
		return AppContext.getInstance().getRoofService();
	}

	// a path inside the store's own data folder is not imported again
	public boolean isLanladexPath( String path )
	{
		return getPathConverter().convertToLanladexPath( path ) != null;
	}

	public PathConverter getPathConverter()
	{
		return new PathConverter( Workspace.active().getDir() );
	}

	public String convertToOSExecutablePath( FilePath path )
	{
		return File.separator + path.getPathString().replace( '/', File.separatorChar );
	}
}
