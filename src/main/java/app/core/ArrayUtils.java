package app.core;

import java.util.Arrays;

public final class ArrayUtils
{
	private ArrayUtils()
	{
	}

	public static boolean equals(Object[] a, Object[] b)
	{
		return Arrays.equals(a, b);
	}

	// Fills target with the elements of source from index from on.
	public static Object[] copyRange(Object[] source, int from, Object[] target)
	{
		System.arraycopy(source, from, target, 0, target.length);
		return target;
	}
}
