package app.core;

// the store node of a company: its root, its owner and its groups
public class CompanyElement extends Folder
{
	private final RootNode root;
	private final Key ownerKey;
	private final Key[] childIds;

	public CompanyElement(RootNode root, Key ownerKey, Key[] childIds)
	{
		this.root = root;
		this.ownerKey = ownerKey;
		this.childIds = childIds;
	}

	public RootNode getRootNode()
	{
		return root;
	}

	public Key getOwnerKey()
	{
		return ownerKey;
	}

	public Key[] getChildIds()
	{
		return childIds.clone();
	}

	// the element type of a company
	@Override
	public short getType()
	{
		return 8;
	}

	public Handle getHandle()
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
