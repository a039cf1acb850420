package app.core;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ContactsItem extends SectionItem
{
	public ContactsItem( ContactsRoot root )
	{
		super( "Contacts", Section.MY_CONTACTS );
	}

	// the users who share a group with the account's user
	@Override
	protected Collection<Key> keys()
	{
		Set<Key> out = new LinkedHashSet<>();
		for( Key g : GroupsItem.groups() )
			out.addAll( Directory.entry( g ).members );
		out.remove( Account.current().getKey() );
		return out;
	}
}
