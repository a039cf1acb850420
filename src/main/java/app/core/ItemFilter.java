package app.core;

// Hides some children of folders.
public interface ItemFilter
{
	boolean accept(FolderItem folder, Key key);
}
