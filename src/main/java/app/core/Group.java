package app.core;

import java.util.Collection;

// a group owner: its members, its licence and its place under a company root
public class Group extends Owner2 implements DropHandler
{
	public Group(EntryNode node)
	{
		super(node);
	}

	// the member items (View and ItemRef) of the group
	public Collection getMembers() throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public Collection getMemberList() throws ItemException
	{
		return getMembers();
	}

	public void loadMemberItems(int timeout) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public Collection getMemberItems()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public boolean hasMember(RefreshEvent user) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	// the user's entry in this group, or null
	public Member findFor(RefreshEvent user) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void invite(TaskCallback task, Key user, String message) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void removeMembers(Collection items) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void delete(TaskCallback task) throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public GroupSignature getSignature()
	{
		return new GroupSignature(getKey());
	}

	public GroupRoot getRoot()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public RemoteOwner getRemote()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public String getPathText() throws ItemException
	{
		return getPathString(true);
	}

	public FilePath getLocalPath() throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	// throws when the group cannot be reached
	public void checkAvailable() throws ItemException
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public boolean isConnected()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public boolean isDeleted()
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
