package app.core;

// Optional features; none is switched on in this build.
public final class FeatureFlags
{
	private FeatureFlags()
	{
	}

	public static boolean isEnabled()
	{
		return false;
	}

	public static boolean isSet(String path)
	{
		return false;
	}
}
