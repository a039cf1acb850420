/*
 * An explorer item for a library child that is known by its name and the key of its library
 * folder. Its store item is found on demand: the ref folder is looked up through the current
 * account, and the child is then found by name. Children it creates keep the same section type and
 * ref.
 */
package app.core;

/**
 * A child of a library that is known only by its name so far.
 */
public class ChildItem extends ExplorerItem
{
	private final Section type;
	private final byte flags;
	private final Key ref;

	public ChildItem(String name, Section type, byte flags, Key ref)
	{
		super(name);
		this.type = type;
		this.flags = flags;
		this.ref = ref;
	}

	public byte getFlags()
	{
		return flags;
	}

	@Override
	public String getUrl() throws ItemException
	{
		// Each call repeats the lookup through getSource, because nothing is cached.
		return ((FolderItem)getSource()).buildUrl(true, false);
	}

	@Override
	public Section getType()
	{
		return type;
	}

	@Override
	public ExplorerView createView()
	{
		return new ItemView(getTitle(), null, ref, type);
	}

	@Override
	public SourceNode getSource()
	{
		// Long.MAX_VALUE is passed as the timeout, so the lookup has no practical time limit.
		return (FolderItem)((FolderItem)Account.current().lookup(ref)).getByPathTimeout(new FilePath(getName()), Long.MAX_VALUE);
	}

	@Override
	public ExplorerItem getParent() throws ItemLockedException
	{
		return LibraryItem.create((FolderItem)Account.current().lookup(ref), type);
	}

	@Override
	public ExplorerItem createChild(String name, byte flags) throws ItemLockedException
	{
		return new ChildItem(name, type, flags, ref);
	}
}
