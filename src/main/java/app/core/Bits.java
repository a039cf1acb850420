/*
 * Tests, sets and clears mask bits in a byte flag value.
 */
package app.core;

public final class Bits
{
	public static boolean isSet(byte value, byte mask)
	{
		return (value & mask) != 0;
	}

	public static byte set(byte value, byte mask, boolean on)
	{
		// Example: value 6, mask 2, on false gives 4.
		return (byte) (on ? value | mask : value & ~mask);
	}
}
