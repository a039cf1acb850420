package app.core;

// Settings a new store starts with.
public final class DefaultSettings
{
	private static final DefaultSettings DEFAULTS = new DefaultSettings();

	// Items stay in the bin for 30 days.
	private final long retention = 30L * 24 * 3600 * 1000;

	private DefaultSettings()
	{
	}

	public static DefaultSettings defaults()
	{
		return DEFAULTS;
	}

	public static long getDefaultRetention()
	{
		return DEFAULTS.retention;
	}

	public static long currentTime()
	{
		return System.currentTimeMillis();
	}
}
