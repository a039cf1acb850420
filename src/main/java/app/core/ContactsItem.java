package app.core;

public class ContactsItem extends SectionItem
{
	public ContactsItem( ContactsRoot root )
	{
		super( "Contacts", Section.MY_CONTACTS );
	}
}
