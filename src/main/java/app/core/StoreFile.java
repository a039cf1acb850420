package app.core;

// A file item of the store.
public class StoreFile extends BaseItem
{
	public StoreFile(EntryNode entry)
	{
		super(entry);
	}

	// Waits until the content is ready, at most timeout ms.
	public boolean isReady(long timeout)
	{
		return isLocalOnly() || getSize() == 0;
	}

	// True while the content exists only on this machine.
	public boolean isLocalOnly()
	{
		// Content lives in the data folder until a device takes it.
		return ((FileKey) getStoreNode()).getContentFile().isFile();
	}
}
