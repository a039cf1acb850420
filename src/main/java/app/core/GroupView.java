package app.core;

// the tree item of a group
public class GroupView extends LibraryItem
{
	public GroupView(Group group)
	{
		super(group);
	}
}
