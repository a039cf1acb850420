package app.core;

import java.io.File;

// The signed-in account's items in the local store.
public class Workspace
{
	private final File dir;
	private final PendingSet pendingSet = new PendingSet();

	public Workspace( File dir )
	{
		this.dir = dir;
	}

	public PendingSet getPendingSet()
	{
		return pendingSet;
	}

	public File getCacheDir()
	{
		File cache = new File( dir, "cache" );
		cache.mkdirs();
		return cache;
	}

	public Folder2 getConfigFolder()
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public BaseItem get( Key key, String name )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public BaseItem lookup( Key id )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}

	public FileNode getItem( Object deviceKey, Key key )
	{
		throw new UnsupportedOperationException( "pending: store" );
	}
}
