package app.core;

import java.io.File;
import java.io.IOException;

// A transfer task; it is incomplete until done.
public class TaskItem
{
	private final String name;
	private long startTime;
	// a stored file's content and the local file it is downloaded to
	private File content, target;
	// the store item downloaded, told of the progress
	private Key item;

	public TaskItem( String name )
	{
		this.name = name;
		Diagnostics.getTaskService().getRegistry().add( this );
	}

	public TaskItem( String name, File content, File target )
	{
		this( name );
		this.content = content;
		this.target = target;
	}

	public TaskItem to( File target )
	{
		this.target = target;
		return this;
	}

	public TaskItem of( Key item )
	{
		this.item = item;
		return this;
	}

	public String getName()
	{
		return name;
	}

	public void setStartTime( long startTime )
	{
		this.startTime = startTime;
	}

	public void done()
	{
		Diagnostics.getTaskService().getRegistry().remove( this );
	}

	// fetches the first pieces for at most timeout ms
	public void prefetch( int timeout, ActionOptions options ) throws IOException
	{
		if( fetch( options, Timing.milliTime() + timeout ) )
			done();
	}

	public void download( ActionOptions options ) throws IOException
	{
		try
		{
			fetch( options, 0 );
		}
		finally
		{
			done();
		}
	}

	private boolean fetch( ActionOptions options, long deadline ) throws IOException
	{
		ProgressCallback progress = item == null ? null : new ProgressCallback().start( item, false );
		try
		{
			return PieceFetch.download( content, target, options, deadline, progress );
		}
		finally
		{
			if( progress != null )
				progress.end();
		}
	}
}
