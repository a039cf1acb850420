package app.core;

// A transfer task; it is incomplete until done.
public class TaskItem
{
	private final String name;
	private long startTime;

	public TaskItem( String name )
	{
		this.name = name;
		Diagnostics.getTaskService().getRegistry().add( this );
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

	public void prefetch( int timeout, ActionOptions options )
	{
		throw new UnsupportedOperationException( "pending: engines" );
	}

	public void download( ActionOptions options )
	{
		throw new UnsupportedOperationException( "pending: engines" );
	}
}
