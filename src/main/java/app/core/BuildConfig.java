package app.core;

// Switches fixed when the program is built; a system property of the same name overrides.
public class BuildConfig
{
	public static final boolean ANDROID = false;
	public static final boolean useBin = flag( "useBin", true );
	public static final boolean useTree = flag( "useTree", true );
	public static final boolean directMode = flag( "directMode", false );
	// Set once the device libraries are loaded, so that they are loaded once.
	public static boolean nativeLoaded = false;

	private static boolean flag( String name, boolean value )
	{
		String v = System.getProperty( name );
		return v == null ? value : Boolean.parseBoolean( v );
	}
}
