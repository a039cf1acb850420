package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import com.lanladex.service.account.AccountService;

// The account's directory as the account service hands it (users, companies, their groups and
// members), kept as nodes beside the store: read at sign-in, its changes handed back to the service.
public final class Directory
{
	static final byte USER = 1, COMPANY = 35, GROUP = 36;
	private static final Map<Key, Folder> nodes = new ConcurrentHashMap<>();
	private static final List<Key> companies = new CopyOnWriteArrayList<>();

	// A user or a group; a group's parent is its company.
	static class Entry extends Folder
	{
		final String email;
		final CopyOnWriteArrayList<Key> members = new CopyOnWriteArrayList<>();

		Entry(Key parent, Key key, String name, String email)
		{
			super(parent, key, ItemName.of(name));
			this.email = email;
			// a user or a group owns what is stored under it
			bind(null, null, key);
		}
	}

	private Directory()
	{
	}

	static synchronized void load(String self)
	{
		nodes.clear();
		companies.clear();
		addUser(self, self, null);
		for (String[] r : AccountService.readDirectory())
		{
			if (r[0].equals("user"))
				addUser(r[1], r[2], r[3]);
			else if (r[0].equals("company"))
			{
				Key key = new Key(COMPANY, r[1]);
				nodes.put(key, new CompanyElement(key, r[2], user(r[3].isEmpty() ? self : r[3])));
				companies.add(key);
			}
			else if (r[0].equals("group"))
			{
				Entry g = new Entry(new Key(COMPANY, r[2]), new Key(GROUP, r[1]), r[3], null);
				for (String m : r[4].isEmpty() ? new String[0] : r[4].split(",", -1))
					g.members.addIfAbsent(user(m.isBlank() ? self : m.trim()));
				attach(g);
			}
		}
	}

	static Key user(String login)
	{
		return new Key(USER, login);
	}

	static User addUser(String login, String name, String email)
	{
		Key key = user(login);
		nodes.put(key, new Entry(null, key, name, email));
		return (User) Account.current().getItem(key);
	}

	static void put(Entry node)
	{
		nodes.put(node.getKey(), node);
	}

	static void attach(Entry group)
	{
		put(group);
		Workspace.active().adopt(group);
		CompanyElement c = (CompanyElement) nodes.get(group.getParentKey());
		if (c != null)
			c.getRights().setEntry(group.getKey(), 0);
	}

	static void remove(Key key)
	{
		Folder n = nodes.remove(key);
		if (n != null && nodes.get(n.getParentKey()) != null)
			nodes.get(n.getParentKey()).getRights().removeKey(key);
		save();
	}

	// the records as read at sign-in: users, then each company and its groups, then the groups of no company
	static synchronized void save()
	{
		List<String[]> out = new ArrayList<>();
		for (Key k : keys(USER))
			if (entry(k).email != null)
				out.add(new String[] { "user", k.getId(), entry(k).getName().getName(), entry(k).email });
		for (Key k : companies)
		{
			CompanyElement c = (CompanyElement) nodes.get(k);
			out.add(new String[] { "company", k.getId(), c.getName().getName(), login(c.getOwnerKey()) });
			for (Key g : c.getChildIds())
				out.add(group(g));
		}
		for (Key g : groupsOfNoCompany())
			out.add(group(g));
		AccountService.writeDirectory(out);
	}

	// the groups whose company id names no company
	static List<Key> groupsOfNoCompany()
	{
		List<Key> out = new ArrayList<>();
		for (Key g : keys(GROUP))
			if (nodes.get(entry(g).getParentKey()) == null)
				out.add(g);
		return out;
	}

	private static String[] group(Key g)
	{
		List<String> logins = new ArrayList<>();
		for (Key m : entry(g).members)
			logins.add(m.getId());
		return new String[] { "group", g.getId(), entry(g).getParentKey().getId(), entry(g).getName().getName(), String.join(",", logins) };
	}

	// the signed-in account is an empty login
	private static String login(Key user)
	{
		return user.getId().equals(Account.current().getName()) ? "" : user.getId();
	}

	static ItemSource node(Key key)
	{
		return nodes.get(key);
	}

	static Entry entry(Key key)
	{
		Folder n = nodes.get(key);
		if (n instanceof Entry)
			return (Entry) n;
		throw new ItemException("No directory entry " + key, ItemException.DELETED);
	}

	public static List<Key> companies()
	{
		return companies;
	}

	static List<Key> keys(byte type)
	{
		List<Key> out = new ArrayList<>();
		for (Key k : nodes.keySet())
			if (k.getElementType() == type)
				out.add(k);
		return out;
	}

	// the company element whose groups hang under the root
	static CompanyElement companyOf(GroupRoot root)
	{
		for (Key k : companies)
			if (((CompanyElement) nodes.get(k)).getRootNode() == root)
				return (CompanyElement) nodes.get(k);
		return null;
	}

	static BaseItem item(EntryNode entry)
	{
		Folder n = nodes.get(entry.getKey());
		if (n instanceof CompanyElement)
			return new Company(entry);
		return entry.getElementType() == GROUP ? new Group(entry) : new User(entry);
	}
}
