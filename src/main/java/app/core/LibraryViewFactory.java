/*
 * Wraps a library and a section in a new LibraryItem for the explorer.
 */
package app.core;

public class LibraryViewFactory
{
	public static ExplorerItem create(Library library, Section type)
	{
		return new LibraryItem(library, type);
	}
}
