package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

// Changes made locally that the store has not written yet.
public class PendingSet
{
	private final Set<Object> items = new LinkedHashSet<>();

	public synchronized int getCount()
	{
		return items.size();
	}

	public synchronized void add( Object item )
	{
		items.add( item );
	}

	public void flush()
	{
		if( getCount() > 0 )
			Workspace.active().save();
	}

	synchronized void clear()
	{
		items.clear();
	}
}
