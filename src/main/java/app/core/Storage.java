/*
 * One Storage is built when the class loads, from the folder dataDir picks, and it owns a
 * Workspace over that folder; Dir wrappers hand out subfolders of it.
 */
package app.core;

import java.io.File;
import java.io.IOException;

// The local data folder: -Ddata.dir, by default .storage-client in the user's home.
public class Storage
{
	private static final Storage instance = new Storage( dataDir() );

	private final File dir;
	private final Workspace workspace;

	Storage( File dir )
	{
		this.dir = dir;
		this.workspace = new Workspace( dir );
	}

	public static File dataDir()
	{
		// Config.properties decides the folder; the home-folder default applies only when data.dir
		// is absent there.
		return new File( Config.properties.getProperty( "data.dir", System.getProperty( "user.home" ) + File.separator + ".storage-client" ) );
	}

	public static Storage getInstance()
	{
		return instance;
	}

	public File getVolume()
	{
		return dir;
	}

	public boolean isAvailable()
	{
		// True if the folder exists or mkdirs has just created it, false if it cannot be made.
		return dir.isDirectory() || dir.mkdirs();
	}

	public Workspace getWorkspace()
	{
		return workspace;
	}

	public Dir getLocations()
	{
		return new Dir( dir );
	}

	public Dir getTempDir()
	{
		return new Dir( new File( dir, "tmp" ) );
	}

	public Settings getSettings()
	{
		return AppContext.getSettings();
	}

	public BaseItem lookup( FilePath path, long version, boolean old, boolean wait ) throws ItemNameException, NotFoundException
	{
		// With wait set the root folder's path lookup gets an unbounded timeout, otherwise zero.
		return Account.getRootFolder().getByPathTimeout( path, wait ? Long.MAX_VALUE : 0 );
	}

	public static class Dir
	{
		private final File dir;

		Dir( File dir )
		{
			this.dir = dir;
		}

		public File getDir()
		{
			// The mkdirs result is not checked, so it is called on every access to make sure the
			// parent exists before files are made in it.
			dir.mkdirs();
			return dir;
		}

		public File getDefaultFile()
		{
			return new File( getDir(), "settings.bin" );
		}

		public File createFile( String prefix, String name ) throws IOException
		{
			return File.createTempFile( prefix, name, getDir() );
		}
	}
}
