/* Stand-in for one network storage device's RPC server: sign-in with the users and passwords of its
   device.properties, its RPC interfaces answered from that file, and file I/O on its share folders.
   One session per native capabilities client (CapabilitiesJNI); item ids are paths such as /Share/dir/file. */
package com.lanladex.roof.standin;

import app.core.Request;
import app.core.ShareInterface;

import com.lanladex.roof.exception.RoofException;
import com.lanladex.roof.fileio.FileAttributes;
import com.lanladex.roof.fileio.IFileIO;
import com.lanladex.roof.fileio.exceptions.EndOfFileException;
import com.lanladex.roof.fileio.exceptions.InvalidHandleException;
import com.lanladex.roof.fileio.exceptions.NoNextException;
import com.lanladex.roof.infos.GeneralInfo;
import com.lanladex.roof.infos.IInfosInterface;
import com.lanladex.roof.nas_authentication.INasAuthInterface;
import com.lanladex.roof.nas_config.ISharingInterface;
import com.lanladex.roof.nas_config.Password;
import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;
import com.lanladex.roof.nas_network.INasNetworkInterface;
import com.lanladex.roof.welcomexp.IWelcomeXpInterface;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.NonWritableChannelException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.WeakHashMap;

public class DeviceSession implements IFileIO, IInfosInterface, INasAuthInterface, INasNetworkInterface,
		IWelcomeXpInterface, IUserManagement, ISharingInterface, ShareInterface
{
	private static final Map<Object, DeviceSession> sessions = Collections.synchronizedMap(new WeakHashMap<>());

	private final String deviceId;
	private volatile String user;
	private final Map<Integer, RandomAccessFile> files = new HashMap<>();
	private final Map<Integer, Iterator<File>> listings = new HashMap<>();
	private int next = 1;

	private DeviceSession(String deviceId)
	{
		this.deviceId = deviceId;
	}

	private static DeviceSession of(Object client)
	{
		DeviceSession s = sessions.get(client);
		if (s == null)
			throw new RoofException("not connected");
		return s;
	}

	public static void init(Object client, String account, String deviceId, int port)
	{
		DeviceSession s = new DeviceSession(deviceId);
		s.props();
		sessions.put(client, s);
	}

	public static boolean authenticate(Object client, String user, String password)
	{
		DeviceSession s = of(client);
		boolean ok = user != null && password != null && password.equals(s.props().getProperty("password." + user));
		s.user = ok ? user : null;
		return ok;
	}

	// a claimed device knows its owner account, whose certificate carries the account's name
	public static boolean certAuthenticate(Object client, byte[] cert, byte[] key)
	{
		DeviceSession s = of(client);
		String owner = s.props().getProperty("owner");
		boolean ok = owner != null && cert != null && owner.equals(new String(cert, StandardCharsets.UTF_8));
		s.user = ok ? owner : null;
		return ok;
	}

	public static List<Object> capabilities(Object client)
	{
		DeviceSession s = of(client);
		s.props();
		return s.user == null ? Collections.emptyList() : Collections.singletonList(s);
	}

	public static void dispose(Object client)
	{
		DeviceSession s = sessions.remove(client);
		if (s != null)
			for (int h : new ArrayList<>(s.files.keySet()))
				s.close(h);
	}

	private Properties props()
	{
		Properties p = DeviceFolder.device(deviceId);
		if (p == null || !DeviceFolder.reachable(p))
			throw new RoofException("device gone or not reachable: " + deviceId);
		return p;
	}

	private void set(String key, String value)
	{
		Properties p = props();
		p.setProperty(key, value);
		save(p);
	}

	private static void save(Properties p)
	{
		try
		{
			DeviceFolder.save(p);
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
	}

	private ShareAccessThrough.Access access(String share)
	{
		String list = props().getProperty("access." + user);
		if (list == null)
			return ShareAccessThrough.Access.FULL;
		for (String entry : list.split(","))
			if (entry.trim().startsWith(share + ":"))
				return ShareAccessThrough.Access.valueOf(entry.trim().substring(share.length() + 1));
		return ShareAccessThrough.Access.NONE;
	}

	// the file of an item id, checked against the user's share access
	private File file(String itemId)
	{
		if (user == null || itemId.contains(".."))
			throw new RoofException("access denied: " + itemId);
		String path = itemId.replaceAll("^/+", "");
		if (!path.isEmpty())
		{
			ShareAccessThrough.Access a = access(path.split("/")[0]);
			if (a == ShareAccessThrough.Access.NONE)
				throw new RoofException("access denied: " + itemId);
		}
		return new File(props().getProperty("dir"), path);
	}

	private static FileAttributes attributes(File f)
	{
		return new FileAttributes(f.getName(), f.isDirectory() ? 0 : f.length(), f.lastModified(), f.isDirectory());
	}

	private synchronized RandomAccessFile handle(int h)
	{
		RandomAccessFile f = files.get(h);
		if (f == null)
			throw new InvalidHandleException();
		return f;
	}

	// mode 1 reads, 2 also writes where the share allows it
	@Override
	public synchronized int open(String itemId, int mode)
	{
		File f = file(itemId);
		boolean write = mode != 1 && access(itemId.replaceAll("^/+", "").split("/")[0]).compareTo(ShareAccessThrough.Access.WRITE) >= 0;
		try
		{
			files.put(next, new RandomAccessFile(f, write ? "rw" : "r"));
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
		return next++;
	}

	@Override
	public int read(int handle, long position, int length, int flags, ByteBuffer dst)
	{
		ByteBuffer part = dst.slice();
		part.limit(Math.min(length, part.remaining()));
		try
		{
			int n = handle(handle).getChannel().read(part, position);
			if (n < 0)
				throw new EndOfFileException();
			dst.position(dst.position() + n);
			return n;
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
	}

	@Override
	public int write(int handle, long position, ByteBuffer src)
	{
		int n = 0;
		try
		{
			while (src.hasRemaining())
				n += handle(handle).getChannel().write(src, position + n);
		}
		catch (IOException | NonWritableChannelException e)
		{
			throw new RoofException(e.toString());
		}
		return n;
	}

	@Override
	public void flush(int handle)
	{
		try
		{
			handle(handle).getChannel().force(false);
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
	}

	@Override
	public void truncate(int handle, long length)
	{
		try
		{
			handle(handle).setLength(length);
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
	}

	@Override
	public synchronized void close(int handle)
	{
		try
		{
			RandomAccessFile f = files.remove(handle);
			if (f != null)
				f.close();
		}
		catch (IOException e)
		{
			throw new RoofException(e.toString());
		}
	}

	@Override
	public void destroy(int handle, int flags)
	{
		close(handle);
	}

	@Override
	public Request getAttributes_async(String itemId)
	{
		Request r = new Request();
		try
		{
			File f = file(itemId);
			if (!f.exists())
				throw new RoofException("not found: " + itemId);
			r.complete(attributes(f));
		}
		catch (RoofException e)
		{
			r.fail(e);
		}
		return r;
	}

	// the root lists the shares the user may see
	@Override
	public synchronized int enumerateChildren(String itemId)
	{
		File dir = file(itemId);
		File[] children = dir.listFiles();
		if (children == null)
			throw new RoofException("not a folder: " + itemId);
		Arrays.sort(children);
		List<File> list = new ArrayList<>();
		for (File c : children)
			if (!c.getName().equals("device.properties") && (!itemId.replace("/", "").isEmpty() || c.isDirectory() && access(c.getName()) != ShareAccessThrough.Access.NONE))
				list.add(c);
		listings.put(next, list.iterator());
		return next++;
	}

	@Override
	public synchronized List getNextChildrenWithAttributes(int descriptor, int max)
	{
		Iterator<File> it = listings.get(descriptor);
		if (it == null || !it.hasNext())
			throw new NoNextException();
		List<FileAttributes> list = new ArrayList<>();
		while (it.hasNext() && list.size() < max)
			list.add(attributes(it.next()));
		return list;
	}

	@Override
	public synchronized void closeEnumeration(int descriptor)
	{
		listings.remove(descriptor);
	}

	@Override
	public GeneralInfo get_infos()
	{
		Properties p = props();
		return new GeneralInfo(p.getProperty("name"), p.getProperty("product"), p.getProperty("product_id"));
	}

	// a user as device.properties holds it: email.LOGIN, account.LOGIN, and the comma list admin
	private SimpleUserWrapper user(String login)
	{
		Properties p = props();
		SimpleUserWrapper u = new SimpleUserWrapper(new SimpleUser());
		u.setLogin(login);
		u.setEmail(p.getProperty("email." + login));
		u.setLanladex_account(p.getProperty("account." + login));
		u.setAdmin(list(p, "admin").contains(login));
		return u;
	}

	private static Set<String> list(Properties p, String key)
	{
		Set<String> set = new LinkedHashSet<>();
		for (String u : p.getProperty(key, "").split(","))
			if (!u.isBlank())
				set.add(u.trim());
		return set;
	}

	private void put(Properties p, String key, String value)
	{
		if (value == null)
			p.remove(key);
		else
			p.setProperty(key, value);
	}

	@Override
	public SimpleUser mySelf()
	{
		return user(user);
	}

	@Override
	public Request mySelf_async()
	{
		Request r = new Request();
		r.complete(mySelf());
		return r;
	}

	@Override
	public void change_password(Password password)
	{
		set("password." + password.getLogin(), password.getPassword());
	}

	@Override
	public void set_hostname(String hostname)
	{
		set("name", hostname);
	}

	@Override
	public void set_remote_access(Boolean enabled)
	{
		set("remote_access", String.valueOf(enabled));
	}

	@Override
	public Boolean get_remote_access_status()
	{
		return Boolean.valueOf(props().getProperty("remote_access"));
	}

	@Override
	public boolean get_welcome_done()
	{
		return !"false".equals(props().getProperty("welcome_done"));
	}

	@Override
	public List getShareAccess()
	{
		List<ShareAccessThrough> list = new ArrayList<>();
		File[] shares = new File(props().getProperty("dir")).listFiles(File::isDirectory);
		for (File s : shares == null ? new File[0] : shares)
			list.add(new ShareAccessThrough(new ShareAccessThrough.Share(s.getName()), access(s.getName())));
		return list;
	}

	private Set<String> users()
	{
		return list(props(), "users");
	}

	@Override
	public List listUsers()
	{
		List<SimpleUserWrapper> list = new ArrayList<>();
		for (String u : users())
			list.add(user(u));
		return list;
	}

	@Override
	// a login the device does not know renames the signed-in user; a user renamed to another user's login is refused
	public synchronized void updateUser(SimpleUserWrapper u)
	{
		Properties p = props();
		String login = u.getLogin();
		if (u.getWrappedLogin() != null && !u.getWrappedLogin().equals(login) && list(p, "users").contains(login))
			throw new RoofException("the login " + login + " is another user's");
		if (user != null && !list(p, "users").contains(login))
		{
			for (String k : new String[] { "users", "admin" })
				p.setProperty(k, String.join(",", list(p, k)).replaceAll("(^|,)" + user + "(,|$)", "$1" + login + "$2"));
			for (String k : KEYS)
				if (p.getProperty(k + user) != null)
					p.setProperty(k + login, (String) p.remove(k + user));
			user = login;
		}
		store(p, u);
	}

	private static final String[] KEYS = { "password.", "email.", "account.", "access.", "invited.", "home." };

	private void store(Properties p, SimpleUserWrapper u)
	{
		Set<String> users = list(p, "users"), admins = list(p, "admin");
		String login = u.getLogin();
		users.add(login);
		if (u.isAdmin())
			admins.add(login);
		else
			admins.remove(login);
		p.setProperty("users", String.join(",", users));
		p.setProperty("admin", String.join(",", admins));
		put(p, "email." + login, u.getEmail());
		put(p, "account." + login, u.getLanladex_account());
		save(p);
	}

	@Override
	public synchronized void deleteUser(SimpleUserWrapper u, boolean deleteData)
	{
		Properties p = props();
		Set<String> users = list(p, "users"), admins = list(p, "admin");
		users.remove(u.getLogin());
		admins.remove(u.getLogin());
		p.setProperty("users", String.join(",", users));
		p.setProperty("admin", String.join(",", admins));
		if (deleteData && p.getProperty("home." + u.getLogin()) != null)
			delete(new File(p.getProperty("dir"), p.getProperty("home." + u.getLogin())));
		for (String k : KEYS)
			p.remove(k + u.getLogin());
		save(p);
	}

	private static void delete(File f)
	{
		File[] children = f.listFiles();
		for (File c : children == null ? new File[0] : children)
			delete(c);
		f.delete();
	}

	// what the program hands over as a user's group id is the user's password (UserEntry.getGroupId)
	@Override
	public void setUserGroup(SimpleUserWrapper u, String groupId)
	{
		set("password." + u.getLogin(), groupId);
	}

	// a new user, its password if one is given, and a share (its own if made for it) with the given
	// access; without a share, access other than FULL holds on every share
	@Override
	public synchronized void grant(SimpleUserWrapper u, String directory, String secret, ShareAccessThrough.Access rights)
	{
		Properties p = props();
		File share = directory == null ? null : new File(p.getProperty("dir"), directory);
		// a share name is only a folder of the device's own
		if (share != null && (!share.getName().equals(directory) || !share.toPath().normalize().equals(share.toPath())))
			throw new RoofException("not a share name of the device: " + directory);
		store(p, u);
		if (secret != null)
			p.setProperty("password." + u.getLogin(), secret);
		if (directory != null)
		{
			if (share.mkdirs())
				p.setProperty("home." + u.getLogin(), directory);
			p.setProperty("access." + u.getLogin(), directory + ":" + rights);
		}
		else if (rights != ShareAccessThrough.Access.FULL)
		{
			List<String> all = new ArrayList<>();
			for (Object a : getShareAccess())
				all.add(((ShareAccessThrough) a).getShare().getName() + ":" + rights);
			p.setProperty("access." + u.getLogin(), String.join(",", all));
		}
		save(p);
	}

	@Override
	public void grant(SimpleUserWrapper u, String directory, String secret)
	{
		grant(u, directory, secret, ShareAccessThrough.Access.FULL);
	}

	// the invitation mail is only noted: who invited, and the link to the service
	@Override
	public synchronized void grant(SimpleUserWrapper u, String senderName, String senderEmail, String url, String secret, ShareAccessThrough.Access rights)
	{
		grant(u, null, secret, rights);
		set("invited." + u.getLogin(), senderName + " <" + senderEmail + "> " + url);
	}

	@Override
	public Request is_share_name_available_async(String name)
	{
		Request r = new Request();
		r.complete(!new File(props().getProperty("dir"), name).exists());
		return r;
	}
}
