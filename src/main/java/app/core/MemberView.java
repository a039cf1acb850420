package app.core;

// what the create-member dialog chose: an existing user or a new one
public class MemberView
{
	private final GroupRoot root;
	private User user;
	private boolean newlyCreated;

	public MemberView(GroupRoot root)
	{
		this.root = root;
	}

	public GroupRoot getRoot()
	{
		return root;
	}

	public void setUser(User user, boolean newlyCreated)
	{
		this.user = user;
		this.newlyCreated = newlyCreated;
	}

	public User getUser()
	{
		return user;
	}

	public boolean isNewlyCreated()
	{
		return newlyCreated;
	}
}
