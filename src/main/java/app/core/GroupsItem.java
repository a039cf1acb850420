package app.core;

public class GroupsItem extends SectionItem
{
	public GroupsItem( ContactsRoot root )
	{
		super( "Groups", Section.MY_GROUPS );
	}
}
