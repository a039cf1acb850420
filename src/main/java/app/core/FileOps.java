package app.core;

import java.io.IOException;

// File operations on the store: search.
public class FileOps
{
	public SearchHit[] search( Key root, String name, byte type, int max, boolean deep ) throws IOException, InterruptedException
	{
		return Workspace.active().search( root, name, type, max, deep );
	}
}
