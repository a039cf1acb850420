package app.core;

/**
 * Stores a device's config in the account's config folder.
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

	public void execute()
	{
		throw new UnsupportedOperationException("pending: device");
	}
}
