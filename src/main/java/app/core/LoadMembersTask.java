package app.core;

// loads a company page's licence, groups and members in the background
public class LoadMembersTask implements Runnable
{
	private final CompanyFacade facade;

	public LoadMembersTask(CompanyFacade facade)
	{
		this.facade = facade;
	}

	@Override
	public void run()
	{
		try
		{
			facade.loadMembers();
		}
		catch (Exception e)
		{
			facade.loadError = e;
		}
		facade.loading = false;
		facade.fireChanged();
	}
}
