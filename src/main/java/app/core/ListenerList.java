/*
 * Copy-on-write list of discovery listeners; fire hands each listener present when it starts to
 * the notifier, so changes made during delivery affect only later rounds.
 */
package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ListenerList
{
	private final List<DiscoveryListener> listeners = new CopyOnWriteArrayList<>();

	public void add(DiscoveryListener listener)
	{
		listeners.add(listener);
	}

	public void remove(DiscoveryListener listener)
	{
		listeners.remove(listener);
	}

	public void fire(ListenerNotifier notifier)
	{
		for (DiscoveryListener l : listeners)
			notifier.notify(l);
	}
}
