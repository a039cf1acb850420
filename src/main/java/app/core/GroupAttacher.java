package app.core;

// attaches a group to a company element
public class GroupAttacher
{
	private final CompanyElement company;
	private final Key groupKey;
	private DefaultCallback callback;

	public GroupAttacher(CompanyElement company, Key groupKey)
	{
		this.company = company;
		this.groupKey = groupKey;
	}

	public void setCallback(DefaultCallback callback)
	{
		this.callback = callback;
	}

	public void execute() throws ApplyException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void finish() throws ApplyException
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
