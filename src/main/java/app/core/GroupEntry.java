package app.core;

import java.util.Set;

// the facade's record of one group: the group once loaded, its member keys and names
public class GroupEntry
{
	final CompanyFacade facade;
	Group group;
	Set memberKeys;
	String memberNames;

	GroupEntry(CompanyFacade facade)
	{
		this.facade = facade;
	}
}
