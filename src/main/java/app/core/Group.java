package app.core;

import com.lanladex.service.account.AccountService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// a group owner: its members, its licence and its place under a company root
public class Group extends Owner2 implements DropHandler
{
	public Group(EntryNode node)
	{
		super(node);
	}

	// the group owns the items of its own folder, as those of the folders below it
	@Override
	public Owner2 getOwner()
	{
		return this;
	}

	private Directory.Entry entry()
	{
		return Directory.entry(getKey());
	}

	// the member items (View and ItemRef) of the group
	public Collection getMembers() throws ItemException
	{
		List out = new ArrayList();
		for (Key k : entry().members)
			out.add(new ItemWrapper(this, k));
		return out;
	}

	public Collection getMemberList() throws ItemException
	{
		return getMembers();
	}

	// the directory holds the members once signed in
	public void loadMemberItems(int timeout) throws ItemException
	{
		entry();
	}

	public Collection getMemberItems()
	{
		return getMembers();
	}

	public boolean hasMember(User user) throws ItemException
	{
		return entry().members.contains(user.getKey());
	}

	// the user's entry in this group, or null
	public Member findFor(User user) throws ItemException
	{
		return hasMember(user) ? new Member(user.getKey(), user.getNameString()) : null;
	}

	public void invite(TaskCallback task, Key user, String message) throws ItemException
	{
		if (!entry().members.contains(user))
			entry().members.add(user);
		Directory.save();
		log.info("{} invited to {}: {}", user, getKey(), message);
		task.done(null);
	}

	public void removeMembers(Collection items) throws ItemException
	{
		for (Object ref : items)
			entry().members.remove(((ItemRef) ref).getKey());
		Directory.save();
	}

	// a group's content is stored in the data folder on this machine, as the account's is
	@Override
	public Storage getDevice()
	{
		return Storage.getInstance();
	}

	public void delete(TaskCallback task) throws ItemException
	{
		entry();
		Directory.remove(getKey());
		// told once the delete has returned, so a failure of the callback is not taken for the delete's
		AppContext.asyncExec(() -> task.done(null));
	}

	@Override
	public Company getCompany()
	{
		Key c = entry().getParentKey();
		return c == null || Directory.node(c) == null ? null : (Company) Account.current().getItem(c);
	}

	@Override
	public boolean isMember(Key key)
	{
		return entry().members.contains(key);
	}

	// a group the account is not in can be joined, or waits for the join asked for
	@Override
	public RootKind getStorage()
	{
		if (isMember(Account.current().getKey()))
			return null;
		return AccountService.isJoinRequested(getKey().getId()) ? RootKind.GROUP_WITH_PENDING_JOIN_REQUEST : RootKind.UNKNOWN_GROUP;
	}

	public GroupSignature getSignature()
	{
		return new GroupSignature(getKey());
	}

	public GroupRoot getRoot()
	{
		Company c = getCompany();
		return c == null ? new GroupRoot(getNameString()) : c.getRoot();
	}

	public String getPathText() throws ItemException
	{
		return getPathString(true);
	}

	public FilePath getLocalPath() throws ItemException
	{
		return new FilePath(getPathText());
	}

	// throws when the group cannot be reached
	public void checkAvailable() throws ItemException
	{
		entry();
	}

	public boolean isConnected()
	{
		return !isDeleted();
	}

	public boolean isDeleted()
	{
		return Directory.node(getKey()) == null;
	}
}
