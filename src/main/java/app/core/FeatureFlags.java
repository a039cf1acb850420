package app.core;

// Optional features, switched on by system properties: -Dfeatures=on and -Dfeature.<path>=on.
public final class FeatureFlags
{
	private FeatureFlags()
	{
	}

	public static boolean isEnabled()
	{
		return Boolean.getBoolean("features");
	}

	public static boolean isSet(String path)
	{
		return Boolean.getBoolean("feature." + path);
	}
}
