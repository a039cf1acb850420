/*
 * Holds the groups offered for choosing under a root, and what the user chose: until confirm is
 * called, isConfirmed is false and the selection is empty.
 */
package app.core;

import java.util.Collections;
import java.util.List;
import java.util.Set;

// the groups chosen in a group selection dialog
public class GroupSelection
{
	private final GroupRoot root;
	private final List groups;
	/**
	 * Starts as an immutable empty set, so reading the selection before confirm gives no groups
	 * rather than null.
	 */
	private Set selected = Collections.emptySet();
	private boolean confirmed;

	public GroupSelection(Company company)
	{
		this(company.getRoot(), company.getGroups());
	}

	public GroupSelection(GroupRoot root, List groups)
	{
		this.root = root;
		this.groups = groups;
	}

	public GroupRoot getRoot()
	{
		return root;
	}

	public List getGroups()
	{
		return groups;
	}

	public void confirm(Set chosen)
	{
		selected = chosen;
		confirmed = true;
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public Set getSelectedGroups()
	{
		return selected;
	}
}
