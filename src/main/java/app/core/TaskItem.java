package app.core;

// A transfer task; it is incomplete until done.
public class TaskItem
{
	private final String name;
	private long startTime;
	// a stored file's content and the local file it is downloaded to
	private java.io.File content, target;

	public TaskItem( String name )
	{
		this.name = name;
		Diagnostics.getTaskService().getRegistry().add( this );
	}

	public TaskItem( String name, java.io.File content, java.io.File target )
	{
		this( name );
		this.content = content;
		this.target = target;
	}

	public TaskItem to( java.io.File target )
	{
		this.target = target;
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
	public void prefetch( int timeout, ActionOptions options ) throws java.io.IOException
	{
		if( PieceFetch.download( content, target, options, Clock2.milliTime() + timeout ) )
			done();
	}

	public void download( ActionOptions options ) throws java.io.IOException
	{
		try
		{
			PieceFetch.download( content, target, options, 0 );
		}
		finally
		{
			done();
		}
	}
}
