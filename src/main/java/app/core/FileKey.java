package app.core;

// A file node of the store.
public abstract class FileKey extends FileNode
{
	public abstract long getSize();
}
