/*
 * Small array helpers that each build a new array with one element inserted, one removed, or every
 * match of a value removed; contains does a linear scan.
 */
package app.core;

import java.util.Arrays;

public final class ArrayUtil
{
	public static boolean contains(byte[] a, byte b)
	{
		for (byte x : a)
			if (x == b)
				return true;
		return false;
	}

	public static byte[] removeAt(byte[] a, int i)
	{
		// The index must lie in 0 to length minus 1; for example, {1,2,3} at 1 gives {1,3}.
		byte[] r = new byte[a.length - 1];
		System.arraycopy(a, 0, r, 0, i);
		System.arraycopy(a, i + 1, r, i, r.length - i);
		return r;
	}

	public static byte[] insert(byte[] a, byte b, int i)
	{
		// The index may range from 0 to length, where length appends at the end.
		byte[] r = new byte[a.length + 1];
		System.arraycopy(a, 0, r, 0, i);
		r[i] = b;
		System.arraycopy(a, i, r, i + 1, a.length - i);
		return r;
	}

	// Removes every occurrence of b.
	public static byte[] remove(byte[] a, byte b)
	{
		// For example, {1,2,1} without 1 gives {2}.
		byte[] r = new byte[a.length];
		int n = 0;
		for (byte x : a)
			if (x != b)
				r[n++] = x;
		return Arrays.copyOf(r, n);
	}

	// Copies src into dst, which is one longer, with value at index.
	public static <T> T[] insert(T[] src, int index, T value, T[] dst)
	{
		System.arraycopy(src, 0, dst, 0, index);
		dst[index] = value;
		System.arraycopy(src, index, dst, index + 1, src.length - index);
		return dst;
	}
}
