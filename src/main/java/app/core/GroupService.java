package app.core;

// finds the groups of a company root
public class GroupService
{
	public void collectGroups(KeyCollector collector, GroupRoot root, GroupSignature signature)
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
