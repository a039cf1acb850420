package app.core;

// What the program runs on. Platform type 0 is Windows, 1 macOS, 2 Linux.
public class PlatformSettings
{
	public int getPlatformType()
	{
		String os = System.getProperty( "os.name" ).toLowerCase();
		return os.startsWith( "windows" ) ? 0 : os.startsWith( "mac" ) ? 1 : 2;
	}

	// 0 desktop, 1 with previews.
	public int getFormFactor()
	{
		return 0;
	}

	public int getLayoutMode()
	{
		return getPlatformType();
	}

	// 0 opens files with the system's program, 1 streams media.
	public int getExecMode()
	{
		return 0;
	}

	public boolean isCompact()
	{
		return false;
	}
}
