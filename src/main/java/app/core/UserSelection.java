package app.core;

import java.util.Collections;
import java.util.Set;

// the users chosen in a user selection dialog, within a company or a group root
public class UserSelection
{
	private final Object scope;
	private final Refreshable owner;
	private Set selected = Collections.emptySet();
	private boolean confirmed;

	public UserSelection(Company company, Refreshable owner)
	{
		this.scope = company;
		this.owner = owner;
	}

	public UserSelection(GroupRoot root, Refreshable owner)
	{
		this.scope = root;
		this.owner = owner;
	}

	public Object getScope()
	{
		return scope;
	}

	public void confirm(Set users)
	{
		selected = users;
		confirmed = true;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public Set getSelectedUsers()
	{
		return selected;
	}
}
