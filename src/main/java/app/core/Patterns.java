package app.core;

// Element-type patterns for listing children; an empty pattern matches every type.
public final class Patterns
{
	public static final byte[] EMPTY = {};
}
