/*
 * Holds two listener lists for one item. fire sends each event only to the change listeners, so
 * the access listeners are stored but never called.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The change and access listeners of one item. Events go to the change listeners.
 */
public class ItemListeners
{
	/**
	 * Copy-on-write lists let listeners be added or removed while fire is iterating; each fire
	 * works on a snapshot of the list.
	 */
	private final List<ItemListener> changeListeners = new CopyOnWriteArrayList<>();
	private final List<ItemListener> accessListeners = new CopyOnWriteArrayList<>();

	public void addChangeListener(ItemListener listener)
	{
		changeListeners.add(listener);
	}

	public void removeChangeListener(ItemListener listener)
	{
		changeListeners.remove(listener);
	}

	public void addAccessListener(ItemListener listener)
	{
		accessListeners.add(listener);
	}

	public void removeAccessListener(ItemListener listener)
	{
		accessListeners.remove(listener);
	}

	public void fire(ItemHandle source, ItemEvent event, Object info)
	{
		for (ItemListener l : changeListeners)
			l.onItemEvent(source, event, info);
	}
}
