/*
 * Holds the identity and links of a store node: its key, parent and owner keys, its revision, and
 * the parent, store and node objects it is bound to in memory. A node is written as a header,
 * holding the keys and revision, and a body; readFrom reads the header back. Many methods are
 * empty defaults that subclasses may override. The Folder-based constructors copy the owner and
 * store from the folder. The key-based constructor leaves them unset until bind.
 */
package app.core;

import java.nio.ByteBuffer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Base of the nodes kept in the store: its key, its parent, its owner and its store.
public abstract class ItemSource extends Serializer implements NodeCopy, Cloneable
{
	protected static final Logger log = LoggerFactory.getLogger(ItemSource.class);

	private Key key, parentKey, ownerKey;
	private ItemSource parent;
	private FileStore store;
	private NodeState state;
	private Node node;
	private NodeOrigin origin;
	private int revision;
	private boolean loaded;

	protected ItemSource() {}

	protected ItemSource(Folder parent, NodeState state, Key key)
	{
		// Chains to the key constructor with LOCAL origin, then fills in the parent, owner and
		// store from the folder.
		this(parent.getKey(), state, key, NodeOrigin.LOCAL);
		this.parent = parent;
		this.ownerKey = parent.getOwnerKey();
		this.store = parent.getStore();
	}

	protected ItemSource(Key parentKey, NodeState state, Key key, NodeOrigin origin)
	{
		this.parentKey = parentKey;
		this.state = state;
		this.key = key;
		this.origin = origin;
		this.loaded = true;
	}

	// A node of the given element type that belongs to the folder, under the folder's id.
	protected ItemSource(Folder owner, Node node, byte type)
	{
		// Starts from an empty state, and the given node is attached after the key is built.
		this(owner, NodeState.empty(), new Key(type, owner.getKey().getId()));
		this.node = node;
	}

	public Key getKey() { return key; }
	public Key getParentKey() { return parentKey; }
	public Key getOwnerKey() { return ownerKey; }
	public Key getSourceKey() { return key; }
	public FileStore getStore() { return store; }
	public int getRevision() { return revision; }
	/**
	 * Derived from the owner key's hash; it is 0 when no owner is set.
	 */
	public int getOwnerId() { return ownerKey == null ? 0 : ownerKey.hashCode(); }
	public boolean isReadable() { return loaded; }

	// Key of the store that holds this node.
	public Key getContext()
	{
		return store == null ? null : store.getKey();
	}

	public EntryNode getLocation()
	{
		return new EntryNode(getContext(), key);
	}

	public String getOwnerPath()
	{
		// Builds the path from the root down; for example, keys R, F and N give "R/F/N". A node
		// whose parent is not loaded gives just its own key.
		return parent == null ? String.valueOf(key) : parent.getOwnerPath() + "/" + key;
	}

	public int getDepth()
	{
		// A node with no loaded parent has depth 0, and its child has depth 1.
		return parent == null ? 0 : parent.getDepth() + 1;
	}

	public TxContext currentContext()
	{
		return TxContext.current();
	}

	protected int currentStamp()
	{
		return currentContext().getStamp();
	}

	public boolean isPublic()
	{
		return ownerKey != null && ownerKey.isPublicKey();
	}

	public boolean isDeleted() { return false; }
	public long getDeletionDate() { return Long.MAX_VALUE; }
	public boolean needsRefresh(TxContext tx) { return false; }
	protected boolean isKnownTag(int tag) { return true; }

	public ItemSource parentItem() { return parent; }
	public ItemSource parentItem(TxContext tx) { return parent; }

	public ItemSource parentItem(boolean reportException)
	{
		// With reportException set, a missing parent throws; without it, null is returned.
		if (parent == null && reportException)
			throw new IllegalStateException("No parent loaded for " + this);
		return parent;
	}

	public void attachOwner(ItemSource source) { parent = source; }
	public void attach(Node node) { this.node = node; }
	public NodeRef createRef() { return new NodeRef(getContext(), key); }

	public boolean matches(ItemSource other)
	{
		// Matches on key and element type only. contentEquals also compares the revisions.
		return key.equals(other.key) && getType() == other.getType();
	}

	@Override
	public NodeCopy cloneNode()
	{
		try {
			// The clone is shallow, so the copy shares its key, parent, store and node objects
			// with this one.
			return (NodeCopy) clone();
		} catch (CloneNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	// A copy of this node with the newer state of the given copy merged in.
	public NodeCopy mergeWith(NodeCopy other)
	{
		return cloneNode();
	}

	protected void afterLoad() { loaded = true; }

	// A node is read in two passes, its header and then its body; only the header carries the keys.
	public int readFrom(ByteBuffer buf)
	{
		// A header flag of 1 means the keys and revision follow. Any other byte leaves them
		// unchanged, and the node is marked loaded in both cases.
		if (buf.get() == 1) {
			key = readKey(buf);
			parentKey = readKey(buf);
			ownerKey = readKey(buf);
			revision = buf.getInt();
		}
		loaded = true;
		return 0;
	}

	public int writeTo(ByteBuffer header, ByteBuffer body)
	{
		// Always writes flag 1, so readFrom reads the keys back. The body holds a single zero
		// byte.
		header.put((byte) 1);
		writeKey(key, header);
		writeKey(parentKey, header);
		writeKey(ownerKey, header);
		header.putInt(revision);
		body.put((byte) 0);
		return 0;
	}

	void bind(ItemSource parent, FileStore store, Key ownerKey)
	{
		this.parent = parent;
		this.store = store;
		// A null owner key keeps the current owner instead of clearing it.
		if (ownerKey != null)
			this.ownerKey = ownerKey;
	}

	void setParent(ItemSource parent)
	{
		this.parent = parent;
		// Keeps the parent object and parentKey in step; this dereferences the parent, so it must
		// not be null.
		this.parentKey = parent.getKey();
	}

	private static Key readKey(ByteBuffer buf)
	{
		return buf.get() == 0 ? null : Key.read(buf);
	}

	private static void writeKey(Key k, ByteBuffer buf)
	{
		// Each key is preceded by a presence byte: 0 for null with nothing after it, or 1 followed
		// by the key's own bytes.
		buf.put((byte) (k == null ? 0 : 1));
		if (k != null)
			k.toBytes(buf);
	}

	public AccessMask getNodeKind() { return AccessMask.OWNER; }
	public long getCreationDate() { return 0; }
	public ItemName getName() { return null; }
	/**
	 * Looks up the owner in the current account by owner key.
	 */
	public Identity ownerIdentity() { return Account.current().getItem(ownerKey).getIdentity(); }
	/**
	 * This is cast to FileNode here and in accept, so both methods need a FileNode subclass.
	 */
	public NodeHandle newHandle() { return new NodeHandle((FileNode) this, null, ItemEvent.GENERAL); }
	public void assign(ItemSource source) { copyFrom(source); }
	public void copyFrom(ItemSource source)
	{
		// Copies the parent key, owner key and revision, but keeps this node's own key, parent
		// object, store and node.
		parentKey = source.parentKey;
		ownerKey = source.ownerKey;
		revision = source.revision;
	}
	public Object remap(Key newKey)
	{
		ItemSource copy = (ItemSource) cloneNode();
		// The clone gets the new key. Everything else, including the parent and store references,
		// is shared with this node.
		copy.key = newKey;
		return copy;
	}
	// Nodes stay in memory once read, so there is nothing to read again.
	public void refreshFrom(TxContext tx) { }
	public void accept(NodeVisitor v) { v.visit((FileNode) this); }
	public void syncFromItem(ItemSource newState) { copyFrom(newState); }
	public void applyStatePair(NodeState p, NodeState meta) { buildState(p); }
	// Only file nodes carry flags to recover.
	public void recoverFlags(TxContext tx) { }
	protected NodeState buildState(NodeState p) { return p; }
	public boolean contentEquals(ItemSource that) { return matches(that) && revision == that.revision; }
	public void reinitialize() { loaded = true; }
	/**
	 * Runs the callback at once on the calling thread, whatever the transaction or the wait flag.
	 */
	public void submit(TxContext tx, ActionCallback callback, boolean wait) { callback.run(); }

	@Override
	public String toString()
	{
		return getClass().getSimpleName() + " " + key;
	}
}
