package app.core;

public final class SummaryFactory
{
	// The creation time of a new summary.
	public static long create()
	{
		return System.currentTimeMillis();
	}
}
