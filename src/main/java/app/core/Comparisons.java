package app.core;

import java.util.Objects;

public class Comparisons
{
	public static boolean equals(Object a, Object b)
	{
		return Objects.equals(a, b);
	}
}
