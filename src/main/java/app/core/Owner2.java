package app.core;

// Folder of an owner of items: the account itself, a contact, a group, a team or a company.
public abstract class Owner2 extends FolderItem
{
	private final LicenseHolder license = new LicenseHolder(this);

	protected Owner2(EntryNode node)
	{
		super(node);
	}

	public void loadLicense()
	{
		license.load();
	}

	public LicenseHolder getLicenseHolder()
	{
		return license;
	}

	public Owner2 self()
	{
		return this;
	}

	// True for the signed-in account's own folder.
	public boolean isOwn()
	{
		return equals(Account.getRootFolder());
	}

	// Where the owner's items are stored; only the account's own items are stored here (and a group's,
	// which Group answers).
	public Storage getDevice() throws ItemException
	{
		if (!isOwn()) {
			throw new ItemException("not stored on this machine", ItemException.MISSING);
		}
		return Storage.getInstance();
	}

	public boolean owns(BaseItem item)
	{
		return item != null && equals(item.getOwner());
	}

	@Override
	public boolean isFullOwner()
	{
		return isOwn();
	}

	public boolean isSharable()
	{
		return true;
	}

	public boolean isMember(Key key)
	{
		return getKey().equals(key);
	}

	public String getDescription()
	{
		return getDisplayName(true);
	}

	// owners of the local store take no settings from a context
	public void configure(Context context, Options options, Key keyContext, String pkey)
	{
	}

	protected Handle getHandle()
	{
		return getRemote().getHandle();
	}

	public RemoteOwner getRemote()
	{
		return new RemoteOwner(this);
	}

	public boolean isReady()
	{
		return Workspace.active().node(getKey()) != null;
	}

	public void selectChild(int index)
	{
		getChildNode(index);
	}
}
