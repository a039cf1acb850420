/*
 * Exposes an account-store folder entry as an item. Its store, node kind and rights are all read
 * from the underlying node.
 */
package app.core;

// A folder of the account's store, with its own access rights and sharing state.
public class FileItem extends FolderItem
{
	public FileItem(EntryNode entry)
	{
		super(entry);
	}

	public FileStore getStore()
	{
		return (FileStore) getNode();
	}

	public AccessMask getNodeKind()
	{
		return getNode().getNodeKind();
	}

	public boolean allows(AccessFlag action) throws ItemException
	{
		return getNodeKind().allows(action);
	}

	@Override
	public Rights getRights()
	{
		return getNode().getAccess();
	}

	public boolean hasContent()
	{
		// A failure to read the children is reported as having no content.
		try {
			return hasChildren();
		} catch (ItemException e) {
			return false;
		}
	}

	public boolean isSharedWithOthers()
	{
		Rights r = getRights();
		// Only these four shared values count. PRIVATE and every other value do not.
		return r == Rights.SHARED || r == Rights.SHARED_BY_PASSWORD || r == Rights.SHARED_WITH_PUBLIC_SUBS
			|| r == Rights.SHARED_BY_PASSWORD_WITH_PUBLIC_SUBS;
	}
}
