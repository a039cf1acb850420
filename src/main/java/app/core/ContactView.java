package app.core;

// a user folder shown as a contact's
public class ContactView extends LibraryItem
{
	public ContactView(UserFolder folder)
	{
		super(folder, Section.MY_CONTACTS);
	}
}
