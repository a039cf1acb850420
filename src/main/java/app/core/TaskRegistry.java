package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

// The running tasks; a task leaves it when done.
public class TaskRegistry
{
	private final Set<TaskItem> tasks = new LinkedHashSet<>();

	public synchronized void add( TaskItem task )
	{
		tasks.add( task );
	}

	public synchronized void remove( TaskItem task )
	{
		tasks.remove( task );
	}

	public synchronized Set<TaskItem> getIncompleteTasks()
	{
		return new LinkedHashSet<>( tasks );
	}
}
