package app.core;

import java.util.Collection;

// the store node of a company: its root, its owner and its groups
public class CompanyElement extends Folder
{
	private final RootNode root;

	public CompanyElement(Key key, String name, Key ownerKey)
	{
		super(null, key, ItemName.of(name));
		this.root = new RootNode(name);
		bind(null, null, ownerKey);
	}

	public RootNode getRootNode()
	{
		return root;
	}

	public Key[] getChildIds()
	{
		return ((Collection<Key>) listEntries(false, null, null)).toArray(new Key[0]);
	}

	// a company takes no items: its children are groups
	@Override
	public AccessMask getNodeKind()
	{
		return AccessMask.READER;
	}

	// the element type of a company
	@Override
	public short getType()
	{
		return 8;
	}

	public Handle getHandle()
	{
		return new RemoteHandle(new AcceptorContext(this));
	}
}
