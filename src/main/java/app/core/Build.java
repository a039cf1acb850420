package app.core;

public class Build
{
	// Only the items' own images, no default icons.
	public static final boolean minimalIcons = false;
}
