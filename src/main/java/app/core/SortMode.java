package app.core;

// the order of the explorer lists, stored by ordinal in the preferences
public enum SortMode
{
	NAME, SIZE, DATE, TYPE
}
