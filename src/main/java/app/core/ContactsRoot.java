package app.core;

// The root of the account's items: its name is the account's name.
public class ContactsRoot extends BaseItem
{
	private final Account account;

	public ContactsRoot( Account account )
	{
		this.account = account;
	}

	public String getName()
	{
		return account.getName();
	}
}
