/* Stand-in for the network storage devices on the local network, their discovery and the remote access to them:
   the devices described by the folder named by -Ddevice.dir, each a subfolder with device.properties and one
   folder per share, all on this machine's loopback. Called by the native stand-ins in stubs/native. */
package com.lanladex.roof.standin;

import app.core.Storage;
import com.lanladex.device.DeviceId;
import com.lanladex.roof.discovery.Device;
import com.lanladex.roof.discovery.Host;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.net.InetAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class DeviceFolder
{
	private static final Logger log = LoggerFactory.getLogger(DeviceFolder.class);
	// every device sits on this machine: the host id starts with 127.0.0.1 in hex
	static final String HOST = "7f000001000000000000000000000000";
	// what each running loop (discovery or PAL) saw at its last poll; a stopped loop is absent
	private static final Map<Object, Map<String, Properties>> seen = new HashMap<>();
	// the device each connected remote access client reaches
	private static final Map<Object, String> connected = Collections.synchronizedMap(new HashMap<>());

	private DeviceFolder()
	{
	}

	static File root()
	{
		return new File(System.getProperty("device.dir", new File(Storage.dataDir(), "devices").getPath()));
	}

	// the devices now in the folder by id; each holds its folder under "dir"
	static Map<String, Properties> scan()
	{
		Map<String, Properties> devices = new TreeMap<>();
		File[] dirs = root().listFiles(File::isDirectory);
		for (File dir : dirs == null ? new File[0] : dirs)
		{
			Properties p = new Properties();
			try (Reader r = new FileReader(new File(dir, "device.properties")))
			{
				p.load(r);
				if (p.getProperty("id") == null || !InetAddress.getByName(p.getProperty("address", "127.0.0.1")).isLoopbackAddress())
					throw new IOException("no id or not a loopback address");
			}
			catch (IOException e)
			{
				log.debug("skipping device folder {}: {}", dir, e.getMessage());
				continue;
			}
			p.setProperty("dir", dir.getPath());
			devices.put(p.getProperty("id"), p);
		}
		return devices;
	}

	static Properties device(String id)
	{
		return scan().get(id);
	}

	static synchronized void save(Properties p) throws IOException
	{
		Properties copy = new Properties();
		copy.putAll(p);
		copy.remove("dir");
		// written beside it, then renamed over it, so that discovery never reads it half written
		File tmp = new File(p.getProperty("dir"), "device.properties.tmp");
		try (Writer w = new FileWriter(tmp))
		{
			copy.store(w, null);
		}
		Files.move(tmp.toPath(), new File(p.getProperty("dir"), "device.properties").toPath(), StandardCopyOption.ATOMIC_MOVE);
	}

	// a device off the local network (lan=false) is announced without an address
	static Device toDevice(Properties p)
	{
		return new Device(p.getProperty("name", p.getProperty("id")),
				"roof://" + p.getProperty("id") + "@" + HOST + "/" + (lan(p) ? p.getProperty("address", "127.0.0.1") : ""));
	}

	private static boolean lan(Properties p)
	{
		return !"false".equals(p.getProperty("lan"));
	}

	// on the local network, or reached by remote access
	static boolean reachable(Properties p)
	{
		return lan(p) || Boolean.parseBoolean(p.getProperty("remote_access")) && connected.containsValue(p.getProperty("id"));
	}

	public static void start(Object loop)
	{
		synchronized (seen)
		{
			seen.put(loop, new HashMap<>());
		}
	}

	// blocks until stop
	public static void run(Object loop) throws InterruptedException
	{
		synchronized (seen)
		{
			while (seen.containsKey(loop))
				seen.wait();
		}
	}

	public static void stop(Object loop)
	{
		synchronized (seen)
		{
			seen.remove(loop);
			seen.notifyAll();
		}
	}

	// the changes since the last poll as triples (callback name, Device, log line); null once stopped
	public static Object[] poll(Object loop) throws InterruptedException
	{
		synchronized (seen)
		{
			if (seen.containsKey(loop))
				seen.wait(500);
		}
		Map<String, Properties> now = scan();
		Map<String, Properties> old;
		synchronized (seen)
		{
			old = seen.replace(loop, now);
		}
		if (old == null)
			return null;
		List<Object> events = new ArrayList<>();
		for (Properties p : now.values())
		{
			Properties before = old.get(p.getProperty("id"));
			if (before == null)
				add(events, "deviceAppeared", p);
			else if (!before.equals(p))
				add(events, "deviceUpdated", p);
		}
		for (Properties p : old.values())
			if (!now.containsKey(p.getProperty("id")))
				add(events, "deviceDisappeared", p);
		return events.toArray();
	}

	private static void add(List<Object> events, String what, Properties p)
	{
		Device d = toDevice(p);
		events.add(what);
		events.add(d);
		events.add(what + ": " + d);
	}

	public static Device[] listDevices()
	{
		return scan().values().stream().map(DeviceFolder::toDevice).toArray(Device[]::new);
	}

	public static Host[] listHosts()
	{
		return scan().isEmpty() ? new Host[0] : new Host[] { new Host(new DeviceId(HOST)) };
	}

	// 0 when the device of the relay id allows remote access and is reached on loopback, else 1
	public static int remoteConnect(Object client, InetAddress address, int port, long relay)
	{
		Properties p = device(Long.toHexString(relay));
		boolean ok = address.isLoopbackAddress() && p != null && Boolean.parseBoolean(p.getProperty("remote_access"));
		if (ok)
			connected.put(client, p.getProperty("id"));
		return ok ? 0 : 1;
	}

	public static void remoteDispose(Object client)
	{
		connected.remove(client);
	}
}
