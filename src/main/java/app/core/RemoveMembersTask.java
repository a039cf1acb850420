package app.core;

import java.util.Set;

// removes member items from a group, then tells the callback and reloads the page
public class RemoveMembersTask implements Runnable
{
	private final CompanyFacade facade;
	private final Group group;
	private final Set items;
	private final TaskCallback task;

	public RemoveMembersTask(CompanyFacade facade, Group group, Set items, TaskCallback task)
	{
		this.facade = facade;
		this.group = group;
		this.items = items;
		this.task = task;
	}

	@Override
	public void run()
	{
		try
		{
			group.removeMembers(items);
			task.done(null);
		}
		catch (ItemException e)
		{
			task.done(new WrappedException(e));
		}
		facade.refresh();
	}
}
