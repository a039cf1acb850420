package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Services by the class they are looked up with.
public class ServiceDirectory
{
	private final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

	public void register( Object service )
	{
		services.put( service.getClass(), service );
	}

	public <T> T lookup( Class<T> cls )
	{
		return cls.cast( services.get( cls ) );
	}
}
