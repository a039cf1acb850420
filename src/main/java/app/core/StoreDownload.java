package app.core;

import java.io.File;

import lombok.SneakyThrows;

// The content of a store item copied to a local folder: for opening (J20) and export (J21).
// A folder gives a local folder of its name.
class StoreDownload extends DownloadSource implements Downloadable.Repository
{
	private final Link2 item;

	StoreDownload( Link2 item )
	{
		this.item = item;
	}

	// the store keeps no plain copies in the cache folder
	@Override
	public String resolvePath( String folder )
	{
		return null;
	}

	@Override
	@SneakyThrows
	public long length()
	{
		return item.getSize();
	}

	@Override
	public File extractTo( File folder, Cursor name, boolean overwrite, ActionOptions options ) throws NameConflictException
	{
		try
		{
			return download( folder, name, overwrite, options );
		}
		catch( FileExistsException e )
		{
			throw new NameConflictException( name );
		}
	}

	@Override
	@SneakyThrows
	public File download( File folder, Cursor key, boolean overwrite, ActionOptions options )
	{
		File target = new File( folder, key.getName() );
		if( item.getItem() instanceof Folder2 )
		{
			target.mkdirs();
			return target;
		}
		if( target.exists() && !overwrite )
			throw new FileExistsException( target );
		new TaskItem( key.getName(), new File( AppContext.getSettings().convertToOSExecutablePath( item.getLocalPath() ) ), target ).download( options );
		if( options != null )
			options.worked( target.length() );
		return target;
	}
}
