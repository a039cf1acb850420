package app.core;

import java.util.function.Consumer;

/**
 * Refreshes the devices of a discovery client when the configuration changes.
 */
public class ConfigChangeHandler implements Consumer<Object>
{
	private final AbstractDiscoveryClient client;

	public ConfigChangeHandler(AbstractDiscoveryClient client)
	{
		this.client = client;
	}

	@Override
	public void accept(Object event)
	{
		client.refreshDevices();
	}
}
