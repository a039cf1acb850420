package app.core;

// Switches fixed when the program is built.
public class BuildConfig
{
	public static final boolean ANDROID = false;
	public static final boolean useBin = true;
	public static final boolean useTree = true;
	public static final boolean directMode = false;
	// Set once the device libraries are loaded, so that they are loaded once.
	public static boolean nativeLoaded = false;
}
