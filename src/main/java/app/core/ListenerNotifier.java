package app.core;

/**
 * Tells discovery listeners that the client's devices changed.
 */
public class ListenerNotifier
{
	private final AbstractDiscoveryClient client;

	public ListenerNotifier(AbstractDiscoveryClient client)
	{
		this.client = client;
	}

	public void notify(DiscoveryListener listener)
	{
		listener.devicesChanged(client);
	}
}
