package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import lombok.SneakyThrows;

// The content of a store item copied to a local folder: for opening and export.
// A folder gives a local folder of its name. An open holds the content: a hard link in the cache
// folder keeps the bytes it reads even if the item is replaced or purged meanwhile.
class StoreDownload extends RepositorySource
{
	private final ItemLink item;
	private File held;
	private TaskItem task;

	StoreDownload( ItemLink item )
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

	private File content()
	{
		return new File( AppContext.getSettings().convertToOSExecutablePath( item.getLocalPath() ) );
	}

	@Override
	public boolean tryAcquire( boolean wait )
	{
		// under the content's name, which the block cache keys its pieces by
		held = new File( Workspace.active().getCacheDir(), "open-" + System.nanoTime() + File.separator + content().getName() );
		try
		{
			held.getParentFile().mkdir();
			Files.createLink( held.toPath(), content().toPath() );
		}
		catch( IOException e )
		{
			// getTask tells a missing content from a hold the folder cannot take
		}
		return true;
	}

	@Override
	public boolean isAcquired()
	{
		return held != null;
	}

	// Without the hold the open falls back to the store's file; with no content it fails.
	@Override
	public TaskItem getTask()
	{
		if( !held.isFile() )
		{
			release();
			throw content().isFile() ? new SourceUnavailableException() : new SourceAccessException();
		}
		return task = new TaskItem( item.getKey().getName(), held, null ).of( item.getItem().getKey() );
	}

	@Override
	public void release()
	{
		if( task != null )
			task.done();
		held.delete();
		held.getParentFile().delete();
		held = null;
		task = null;
	}

	@Override
	@SneakyThrows
	public File download( File folder, ItemName key, boolean overwrite, ActionOptions options )
	{
		File target = new File( folder, key.getName() );
		if( item.getItem() instanceof FolderItem )
		{
			target.mkdirs();
			return target;
		}
		if( target.exists() && !overwrite )
			throw new FileExistsException( target );
		try
		{
			(task != null ? task : new TaskItem( key.getName(), content(), null ).of( item.getItem().getKey() )).to( target ).download( options );
		}
		catch( IOException | RuntimeException e )
		{
			// no partial copy is left behind
			target.delete();
			throw e;
		}
		if( options != null )
			options.worked( target.length() );
		return target;
	}
}
