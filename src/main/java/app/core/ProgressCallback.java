package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Receives the progress of a store job; while it runs for an item, the item hears of it.
public class ProgressCallback
{
	// the running imports and downloads, by the key of their item
	static final Map<Key, ProgressCallback> uploads = new ConcurrentHashMap<>(), downloads = new ConcurrentHashMap<>();

	private volatile byte progress = -1;
	private Key item;

	// Percent done, negative while unknown.
	public byte getProgress()
	{
		return progress;
	}

	public void setProgress(byte percent)
	{
		boolean changed = percent != progress;
		progress = percent;
		if (changed && item != null)
			fire();
	}

	// Reports to the item of the key, as an import into the store or a download out of it, until end.
	ProgressCallback start(Key key, boolean upload)
	{
		item = key;
		(upload ? uploads : downloads).put(key, this);
		return this;
	}

	void end()
	{
		uploads.remove(item, this);
		downloads.remove(item, this);
		fire();
		item = null;
	}

	private void fire()
	{
		if (Workspace.active().node(item) instanceof FileNode)
			ItemFactory.INSTANCE.wrapNode((FileNode) Workspace.active().node(item)).fireEvent(ItemEvent.TRANSFER_PROGRESS, this);
	}
}
