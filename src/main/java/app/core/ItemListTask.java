package app.core;

import java.util.List;

// A background task over a list of items, with a label for its progress.
public abstract class ItemListTask
{
	private final List items;

	// The label and the async flag are for the progress display.
	protected ItemListTask(String label, List items, boolean async)
	{
		this.items = items;
	}

	public List getItems()
	{
		return items;
	}

	public int countItems()
	{
		return items.size();
	}
}
