/*
 * Thread-safe map from url to ExplorerItem. get answers null for a url that was never put, and
 * clear drops every entry.
 */
package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// Explorer items already resolved, by url.
public class NavCache
{
	private final Workspace model;
	private final Map<String, ExplorerItem> items = new ConcurrentHashMap<>();

	public NavCache( Workspace model )
	{
		this.model = model;
	}

	public ExplorerItem get( String url )
	{
		return items.get( url );
	}

	/**
	 * ConcurrentHashMap rejects a null url or a null item by throwing NullPointerException.
	 */
	public void put( String url, ExplorerItem item )
	{
		items.put( url, item );
	}

	public void clear()
	{
		items.clear();
	}
}
