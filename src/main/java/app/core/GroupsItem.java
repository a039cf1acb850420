package app.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class GroupsItem extends SectionItem
{
	public GroupsItem( ContactsRoot root )
	{
		super( "Groups", Section.MY_GROUPS );
	}

	@Override
	protected Collection<Key> keys()
	{
		return groups();
	}

	// the groups of the directory the account's user is a member of, those of no company last
	static List<Key> groups()
	{
		List<Key> out = new ArrayList<>();
		for( Key c : Directory.companies() )
			for( Key g : ((CompanyElement) Directory.node( c )).getChildIds() )
				if( Directory.entry( g ).members.contains( Account.current().getKey() ) )
					out.add( g );
		out.addAll( groupsOfNoCompany() );
		return out;
	}

	// the groups of no company the account's user is a member of
	static List<Key> groupsOfNoCompany()
	{
		List<Key> out = new ArrayList<>();
		for( Key g : Directory.groupsOfNoCompany() )
			if( Directory.entry( g ).members.contains( Account.current().getKey() ) )
				out.add( g );
		return out;
	}
}
