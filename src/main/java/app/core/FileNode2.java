package app.core;

// A file item of the store.
public class FileNode2 extends BaseItem
{
	public FileNode2(EntryNode entry)
	{
		super(entry);
	}

	// Waits until the content is ready, at most timeout ms.
	public boolean isReady(long timeout)
	{
		throw new UnsupportedOperationException("pending: store");
	}

	// True while the content exists only on this machine.
	public boolean isLocalOnly()
	{
		throw new UnsupportedOperationException("pending: store");
	}
}
