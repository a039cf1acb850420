package app.core;

import java.util.Arrays;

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

	// makes the group under the company, unattached; a name in use fails
	public void execute() throws ApplyException, InterruptedException
	{
		for (Key k : company.getChildIds())
			if (Directory.entry(k).getName().getName().equalsIgnoreCase(spec.getName()))
				throw (ApplyException) new ApplyException("name taken").initCause(new NameTakenException(spec.getName()));
		Directory.Entry group = new Directory.Entry(company.getKey(), groupKey, spec.getName(), null);
		group.members.add(company.getOwnerKey());
		Directory.put(group);
	}

	// success: the group is already attached to the company
	public void finish() throws ApplyException, InterruptedException
	{
		success = Arrays.asList(company.getChildIds()).contains(groupKey);
	}

	public boolean isSuccess()
	{
		return success;
	}
}
