package app.core;

// creates a group in a company element with its slots
public class GroupCreator
{
	private final CompanyElement company;
	private final Slot[] slots;
	private final GroupSpec spec;
	private final Key groupKey;
	private DefaultCallback callback;
	private boolean success;

	public GroupCreator(CompanyElement company, Slot[] slots, GroupSpec spec, Key groupKey)
	{
		this.company = company;
		this.slots = slots;
		this.spec = spec;
		this.groupKey = groupKey;
	}

	public void setCallback(DefaultCallback callback)
	{
		this.callback = callback;
	}

	public void execute() throws ApplyException, InterruptedException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void finish() throws ApplyException, InterruptedException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public boolean isSuccess()
	{
		return success;
	}
}
