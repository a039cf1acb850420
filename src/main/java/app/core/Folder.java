/*
 * Keeps a folder node's name, tree root key and access rights, and writes them as tagged fields
 * after the parent class's record. Emptiness, counts, link sets, name lookup and entry visiting
 * all go through listEntries. That method reads either the ChildrenNode named by rootKey or the
 * rights index keys, checked against the active workspace's nodes, so results depend on the
 * workspace active at call time.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

// A folder node of the store. Its children are the entries of value 0 in its rights index or, in
// tree mode (a root key set), the entries of a ChildrenNode.
public class Folder extends FileNode
{
	/**
	 * The child element types this folder may hold, returned by allowedElementTypes.
	 */
	private static final byte[] TYPES = { 16, 17, 18, 19, 27 };

	private ItemName name;
	private Key rootKey, recycleBinKey, targetKey;
	private Node state;
	/**
	 * New folders start as PRIVATE. writeTo omits PRIVATE, so a record without field 3 reads back
	 * as PRIVATE.
	 */
	private Rights access = Rights.PRIVATE;

	protected Folder() {}

	public Folder(Key key, Folder parent, ItemName name, long date, boolean hidden) throws DeletedParentException
	{
		super(key, parent, date, hidden);
		this.name = name;
		setHandler(new Handler());
	}

	// A node beside the store, such as an entry of the account's directory.
	protected Folder(Key parentKey, Key key, ItemName name)
	{
		super(parentKey, key, DefaultSettings.currentTime(), NodeOrigin.LOCAL);
		this.name = name;
		setHandler(new Handler());
	}

	// The root folder of an account's store.
	protected Folder(Key key, ItemName name, Key ownerKey)
	{
		super(null, key, DefaultSettings.currentTime(), NodeOrigin.LOCAL);
		this.name = name;
		setHandler(new Handler());
		// The cast requires this instance to be a FileStore. The root is bound as its own store
		// with the given owner key.
		bind(null, (FileStore) this, ownerKey);
	}

	@Override
	public ItemName getName() { return name; }
	@Override
	public void setName(ItemName newName) { name = newName; }
	@Override
	public byte getNodeType() { return getKey().getElementType(); }
	@Override
	public short getType() { return 17; }
	@Override
	public boolean isFolder() { return true; }

	public Key getRootKey() { return rootKey; }
	protected void setRootKey(Key key) { rootKey = key; }
	public Key getRecycleBinKey() { return recycleBinKey; }
	public Key getTargetKey() { return targetKey; }
	public boolean isLink() { return targetKey != null; }
	public boolean usesTree() { return rootKey != null; }
	public EntryNode getEntryNode() { return new EntryNode(getContext(), getKey()); }
	public Rights getAccess() { return access; }
	public void setAccess(Rights access) { this.access = access; }
	// shared by its own access or inside a shared folder
	@Override
	public boolean isShared() { return access != Rights.PRIVATE || getOwnerNode() != null && getOwnerNode().isShared(); }

	public boolean isEmpty()
	{
		// Deleted children are counted too, so a folder holding only deleted items is not empty.
		return !hasEntries(true, null);
	}

	public Collection listEntries(boolean folders, byte[] types)
	{
		// The first flag is passed on as withDeleted.
		return listEntries(folders, null, types);
	}

	public byte[] allowedElementTypes() { return TYPES; }
	public boolean isVirtual() { return usesTree(); }

	public Collection collectLinks(boolean deep, TxContext tx, Object filter)
	{
		// Returns the keys of type 19 children, deleted ones included.
		return listEntries(true, Filter.LINK_ONLY);
	}

	public void load(TxContext tx) { tx.get(getEntryNode()); }
	public void refresh() { load(currentContext()); }
	// Nodes are read whole when the store is opened.
	public boolean isLoaded() { return true; }
	public void awaitLoading(int timeout) { load(currentContext()); }
	public long createEntry(ItemName name, Handler handler) { return slotOf(name); }

	static long slotOf(ItemName name)
	{
		// The slot is the name's String hash read as an unsigned 32-bit value. A hash of 97 stays
		// 97, while -1 becomes 4294967295. Equal names share a slot, and different names can
		// collide.
		return name.getName().hashCode() & 0xffffffffL;
	}

	public synchronized Node getState()
	{
		// The Node is created lazily under this object's lock, so concurrent callers get the same
		// instance.
		if (state == null)
			state = Node.create();
		return state;
	}

	public ChildrenNode getState(RestoreSession session) { return usesTree() ? getTree(session) : null; }

	public ChildrenNode getTree(TxContext tx)
	{
		// Requires tree mode. With a null rootKey this would look up an entry with no key.
		return (ChildrenNode) tx.get(new EntryNode(getContext(), rootKey));
	}

	public FileNode findNode(ItemNameFilter filter)
	{
		// Returns the first match in listEntries order, deleted children excluded. With no match
		// it throws ItemNameException, which findKey turns into null.
		for (Object k : listEntries(false, null)) {
			ItemSource n = Workspace.active().node((Key) k);
			if (n instanceof FileNode && filter.matches((FileNode) n))
				return (FileNode) n;
		}
		throw new ItemNameException("Not found in " + name);
	}

	public Key findKey(ItemName name)
	{
		try {
			return findNode(new ItemNameFilter(name)).getKey();
		} catch (ItemNameException e) {
			return null;
		}
	}

	public LinkSet getLinkSet()
	{
		List<LinkKey> links = new ArrayList<>();
		for (Object k : collectLinks(false, currentContext(), null)) {
			// Each link key is expected to resolve to a FileKey node. Its name is paired with its
			// target.
			FileKey link = (FileKey) Workspace.active().node((Key) k);
			links.add(new LinkKey(link.getName(), link.getTarget()));
		}
		return new LinkSet(links.toArray(new LinkKey[0]), new ChildLink[0]);
	}

	public void forEachEntry(Key root, ForEachHandler handler)
	{
		// Every key is reported with 0 and false, deleted children included.
		for (Object k : listEntries(true, null))
			handler.accept(new ChildEntry((Key) k, 0, false));
	}

	public int countEntries(boolean folders, ChildCallback callback) { return listEntries(folders, callback, null).size(); }

	public boolean hasEntries(boolean folders, ChildCallback callback, byte... types)
	{
		return !listEntries(folders, callback, types).isEmpty();
	}

	// Keys of the children of the given element types (all for none), the deleted ones too if
	// withDeleted is set or this folder is itself deleted (its content, seen in the bin).
	public Collection listEntries(boolean withDeleted, ChildCallback callback, byte[] types)
	{
		List<Key> out = new ArrayList<>();
		if (usesTree()) {
			// In tree mode, withDeleted and types are passed on to the ChildrenNode, and the
			// rights index is not consulted.
			for (Object e : getTree(currentContext()).gatherChildren(withDeleted, types, currentContext()))
				out.add(((ChildEntry) e).key());
			return out;
		}
		// Index keys are kept only when the node exists, still names this folder as its parent,
		// and is not deleted. This drops entries for nodes that were moved or removed.
		for (Key k : getRights().listKeys(false, types)) {
			ItemSource n = Workspace.active().node(k);
			if (n != null && getKey().equals(n.getParentKey()) && !n.isDeleted())
				out.add(k);
		}
		// Deleted children come from the workspace's deleted list, filtered by the same types.
		if (withDeleted || isDeleted())
			for (Key k : Workspace.active().deletedIn(getKey()))
				if (k.matches(types))
					out.add(k);
		return out;
	}

	@Override
	protected NodeState buildState(TxContext tx) { return NodeState.empty(); }

	@Override
	public int readFrom(ByteBuffer buf)
	{
		int level = super.readFrom(buf);
		// Same field layout as in the parent record: a count byte, then size, tag and payload for
		// each field.
		for (int n = buf.get(); n > 0; n--) {
			int size = FieldReader.readInt(buf);
			int tag = buf.getInt();
			int start = buf.position();
			switch (tag) {
			case 1:
				name = ItemName.read(buf);
				break;
			case 2:
				rootKey = Key.read(buf);
				break;
			case 3:
				// The byte is a Rights ordinal, so reordering the Rights constants changes the
				// meaning of stored records.
				access = Rights.values()[buf.get()];
				break;
			default:
				readUnknownField(buf, size, tag, level);
			}
			finishField(buf, start, size, tag);
		}
		return level + 1;
	}

	@Override
	public int writeTo(ByteBuffer header, ByteBuffer body)
	{
		int level = super.writeTo(header, body);
		int start = beginWrite(header);
		// The name is always written, while the root key and a non-private access are optional,
		// giving 1 to 3 fields.
		byte n = 1;
		int field = writeFieldHeader(header, 1);
		name.toBytes(header);
		endField(header, field);
		if (rootKey != null) {
			n++;
			field = writeFieldHeader(header, 2);
			rootKey.toBytes(header);
			endField(header, field);
		}
		if (access != Rights.PRIVATE) {
			n++;
			field = writeFieldHeader(header, 3);
			header.put((byte) access.ordinal());
			endField(header, field);
		}
		endWrite(header, n, start, level);
		// The body section is written empty, with a field count of 0.
		endWrite(body, (byte) 0, beginWrite(body), level);
		return level + 1;
	}
}
