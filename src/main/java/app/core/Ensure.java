/*
 * Returns a value unchanged, or throws IllegalStateException when it is null.
 */
package app.core;

public final class Ensure
{
	public static <T> T notNull(T value)
	{
		if (value == null)
			throw new IllegalStateException("Required value is missing");
		return value;
	}
}
