package app.core;

// Chooses child entries. The constants are element-type patterns (see Patterns).
public interface Filter
{
	byte[] ALL = Patterns.EMPTY;
	byte[] DEFAULT = Patterns.EMPTY;
	byte[] LINK_ONLY = { 19 };

	boolean accept(ChildEntry entry);
}
