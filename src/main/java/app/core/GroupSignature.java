package app.core;

// what a group signs its requests with; it names the group
public class GroupSignature
{
	private final Key groupKey;

	public GroupSignature(Key groupKey)
	{
		this.groupKey = groupKey;
	}

	public Key getGroupKey()
	{
		return groupKey;
	}
}
