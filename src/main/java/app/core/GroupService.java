package app.core;

// finds the groups of a company root
public class GroupService
{
	static final GroupService INSTANCE = new GroupService();

	// the groups under the root that the signing group may see
	public void collectGroups(KeyCollector collector, GroupRoot root, GroupSignature signature)
	{
		CompanyElement company = Directory.companyOf(root);
		if (company == null)
			collector.add(signature.getGroupKey());
		else
			for (Key k : company.getChildIds())
				collector.add(k);
	}
}
