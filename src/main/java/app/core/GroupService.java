package app.core;

// finds the groups of a company root
public class GroupService
{
	static final GroupService INSTANCE = new GroupService();

	// the groups under the root that the signing group may see: a company's, or the account's of no company
	public void collectGroups(KeyCollector collector, GroupRoot root, GroupSignature signature)
	{
		CompanyElement company = Directory.companyOf(root);
		if (company == null)
			for (Key g : GroupsItem.groupsOfNoCompany())
				collector.add(g);
		else
			for (Key k : company.getChildIds())
				collector.add(k);
	}
}
