/*
 * Saves a DeviceConfig as a properties file per device under devices/ in the storage volume, and
 * reads it back. execute always writes the name and the remote-access flag, and writes username,
 * password and product id only when they are not null. load starts from a fresh PC-mode config and
 * fills it from the file, falling back to the given name.
 */
package app.core;

import com.lanladex.device.DeviceId;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.Properties;

/**
 * Stores a device's config in the account's data folder, one file per device.
 */
public class SaveConfigCommand
{
	private final EntryNode entry;
	private final DeviceConfig config;

	public SaveConfigCommand(EntryNode entry, DeviceConfig config)
	{
		this.entry = entry;
		this.config = config;
	}

	static File file(DeviceId id)
	{
		// An id with hex form ab12 maps to devices/ab12.properties, and callers also test this
		// file's existence.
		return new File(Storage.getInstance().getVolume(), "devices/" + id.toHexString() + ".properties");
	}

	public void execute()
	{
		Properties p = new Properties();
		// Properties rejects null values, so the display name must be set, and the loop below
		// skips null optional fields.
		p.setProperty("name", config.getDisplayName());
		p.setProperty("remote_access", String.valueOf(config.isRemoteAccessEnabled()));
		for (String[] kv : new String[][] { { "username", config.getUsername() }, { "password", config.getPassword() }, { "product_id", config.getProductId() } })
			if (kv[1] != null)
				p.setProperty(kv[0], kv[1]);
		File f = file(config.getDeviceId());
		// This creates devices/ on the first save. The result is ignored, and a failure surfaces
		// as the IOException below.
		f.getParentFile().mkdirs();
		try (Writer w = new FileWriter(f))
		{
			p.store(w, String.valueOf(entry));
		}
		catch (IOException e)
		{
			NasDevice.log.warn("could not save the config of " + config.getDisplayName(), e);
		}
	}

	// the saved config of a device, or a new one
	static DeviceConfig load(DeviceId id, String name)
	{
		DeviceConfig config = new DeviceConfig(id, RunMode.PC);
		Properties p = new Properties();
		// A missing or unreadable file leaves p empty, so each field takes its default.
		try (Reader r = new FileReader(file(id)))
		{
			p.load(r);
		}
		catch (IOException e)
		{
			// never saved
		}
		config.setDisplayName(p.getProperty("name", name));
		// Boolean.valueOf(null) is false, so a flag that was never saved means remote access is
		// off.
		config.setRemoteAccessEnabled(Boolean.valueOf(p.getProperty("remote_access")));
		config.setUsername(p.getProperty("username"));
		config.setPassword(p.getProperty("password"));
		config.setProductId(p.getProperty("product_id"));
		return config;
	}
}
