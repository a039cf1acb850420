package app.core;

// Hides some children of folders.
public interface ItemFilter
{
	boolean accept(Folder2 folder, Key key);
}
