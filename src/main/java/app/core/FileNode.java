/*
 * Models a stored item that lives under a Folder parent and keeps its dates, owner, flag bytes,
 * per-key flag lists, rights, links, tags, restrictions, metadata and a Handler. A node is built
 * from a live parent (which checks deletion and copies publish and share state), from a parent
 * key, or by the no-argument constructor followed by readFrom. Several queries climb the parent
 * chain: hasFlag when no local flag map exists, getPublishDateFor while the date is 0, and
 * getMetaFor and collectAll recursively. readFrom and writeTo must agree on field ids, and writeTo
 * splits fields between a header buffer and a main buffer, each with its own count.
 */
package app.core;

import com.lanladex.api.ApiItem;
import lombok.SneakyThrows;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public abstract class FileNode extends ItemSource implements StoredNode
{
	
	// -------------------------------- Attributes -> Fields -------------------------------- //
	
	private long creationDate, modificationDate, publishDate, deletionDate;
	private Owner owner;
	/**
	 * ownerOverride, when non-null, replaces the owner key in getEffectiveOwner; links is ordered
	 * newest first because prependLink puts new keys at index 0.
	 */
	private Key ownerOverride, links[];
	/**
	 * Filled only by readFrom; takePending hands it out once and clears it.
	 */
	private ItemName pendingName;
	
	private ChildIndex rights;
	
	// --- Metadati sul File
	private byte flags;
	/**
	 * Tested through Bits with 1 (isStateFlagSet, toggleState), 2 (isCollapsed) and 32
	 * (isBlocked); copyFlagsFrom keeps only the 1 and 32 bits.
	 */
	protected byte stateFlags;
	private String description;
	
	private MetadataMap metadataMap;
	private Handler handler;

	private FileExtension identity;

	// --- Tags e Extra --- //
	private Tag[] tags;
	private ExtraData extraData;
	
	// ---- Restrictions //
	private RestrictionSet restrictions;
	/**
	 * Maps a key string to its flag ids; the "*" entry applies to every key in hasFlagLocal.
	 * removeFlag sets it back to null when it empties, which makes hasFlag ask the parent again.
	 */
	private HashMap<String, byte[]> flagsByKey;
	
	/**
	 * Fails with DeletedParentException for a deleted parent; a public parent makes the creation
	 * date the publish date, and a share-owner parent sets flag 8 on top of the hidden bit.
	 */
	public FileNode(Key key, Folder parent, long date, boolean hidden) throws DeletedParentException
	{
		super(parent, NodeState.empty(), key);
		assert ArrayUtil.contains(parent.allowedElementTypes(), getKey().getElementType()) : parent + ", " + getKey();
		if (parent.isDeleted())
			throw new DeletedParentException(parent.getKey());
		if (parent.isPublic())
			publishDate = date;
		flags = hidden ? (byte) 2 : (byte) 0;
		if (parent.isShareOwner())
			flags |= 8;
		init(date);
	}
	
	/**
	 * Skips all parent checks, so flags and publishDate stay 0 and the publish date is later taken
	 * from the parent.
	 */
	public FileNode(Key parentKey, Key key, long date, NodeOrigin origin)
	{
		super(parentKey, NodeState.empty(), key, origin);
		init(date);
	}
	
	/**
	 * The source must be a Folder; its handler is merged first and then applied, and a
	 * HandlerException from apply is rethrown unchecked.
	 */
	@Override
	public void assign(ItemSource source)
	{
		assert source instanceof Folder;
		super.assign(source);
		getHandler().merge(getStore(), ((Folder) source).getHandler());
		try {
			getHandler().apply(getStore(), ((Folder) source).getHandler());
		} catch (HandlerException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Adding a flag for one key first removes the first copy of that id from the "*" list,
	 * narrowing a wildcard flag to this key. Example: "*" holds [5,7]; addFlag(5,"a") leaves "*"
	 * as [7] and "a" as [5]. An emptied "*" list stays in the map as an empty array.
	 */
	public void addFlag(byte flagId, String key)
	{
		if (flagsByKey == null)
			flagsByKey = new HashMap<String, byte[]>();
		byte[] allFlags = flagsByKey.get("*");
		if (allFlags != null) {
			for (int i=0 ; i < allFlags.length ; i++) {
				if (allFlags[i] == flagId) {
					allFlags = ArrayUtil.removeAt(allFlags, i);
					flagsByKey.put("*", allFlags);
					break;
				}
			}
		}
		// New ids go to the front of the key's list; an id already present is not added twice.
		byte[] flags = flagsByKey.get(key);
		if (flags == null)
			flagsByKey.put(key, new byte[] { flagId } );
		else if (!ArrayUtil.contains(flags, flagId)) {
			flags = ArrayUtil.insert(flags, flagId, 0);
			flagsByKey.put(key, flags);
		}
	}
	
	/**
	 * Inheritance is all or nothing: any local map, even one without this key, stops the walk to
	 * the parent.
	 */
	public boolean hasFlag(byte flagId, String key)
	{
		if (flagsByKey == null) {
			// no local flags: ask the parent (a top node without flags has none)
			return getOwnerNode() != null && getOwnerNode().hasFlag(flagId, key);
		}
		return hasFlagLocal(flagId, key);
	}
	public boolean hasFlagLocal(byte flagId, String key)
	{
		if (flagsByKey == null)
			return false;
		// The key's own list is checked before the "*" list, so either one is enough to report the
		// flag.
		byte[] flags = flagsByKey.get(key);
		if (flags != null && ArrayUtil.contains(flags, flagId))
			return true;
		flags = flagsByKey.get("*");
		if (flags != null)
			return ArrayUtil.contains(flags, flagId);
		return false;
	}

	/**
	 * Only the given key's list is touched; a matching id in "*" stays.
	 */
	public void removeFlag(byte flag, String key)
	{
		if (flagsByKey == null)
			return;
		byte[] flags = flagsByKey.get(key);
		if (flags != null) {
			flags = ArrayUtil.remove(flags, flag);
			if (flags.length == 0)
				flagsByKey.remove(key);
			else
				flagsByKey.put(key, flags);
		}
		if (flagsByKey.isEmpty())
			flagsByKey = null;
	}
	
	protected HashMap<String, byte[]> getFlagsByKey() {
		return flagsByKey;
	}
	
	/**
	 * The owner key is tested before the owner is replaced: for a TRACKED owner the deleter
	 * becomes the override, otherwise any override is dropped.
	 */
	public void updateOwner(Owner newOwner, Key deleter, long date)
	{
		if (getOwnerKey().hasType(KeyType.TRACKED))
			this.ownerOverride = deleter;
		else
			ownerOverride = null;
		this.modificationDate=date;		
		owner = newOwner;
	}

	/**
	 * The other node's description is taken only when this one has none; tags from both are
	 * combined by Tag.merge.
	 */
	public void mergeFrom(FileNode x) 
	{
		if (description == null)
			description = x.getDescription();
		tags = Tag.merge(tags, x.tags);
	}
	
	/**
	 * Keys of element type 11 go into the caller's set and null is returned; any other source key
	 * comes back in a new one-element list, leaving the set untouched.
	 */
	public Collection collectKeys(HashSet set) 
	{
		final Key loc = getSourceKey();
		if (loc.getElementType() == 11) {
			set.add(loc);
			return null;
		}
		ArrayList list = new ArrayList(1);
		list.add(getSourceKey());
		return list;
	}
	
	
	@Override
	public AccessMask getNodeKind() 
	{
		AccessMask localKind = super.getNodeKind();
		// Only the two group poster kinds are narrowed, and only when the current user is the
		// effective owner, who then gets a restricted GROUP_POSTER.
		if (localKind != AccessMask.GROUP_POSTER && localKind != AccessMask.GROUP_POSTER_INVITOR)
			return localKind;
		if (Diagnostics.session().currentUserKey().equals(getEffectiveOwner()))
			return AccessMask.GROUP_POSTER.restricted();
		return localKind;
	}
	
	@Override
	public long getDeletionDate()
	{
		// A live node reports Long.MAX_VALUE, so it sorts after any real deletion date.
		return isDeleted()
				? deletionDate
				: Long.MAX_VALUE;
	}
	
	public KeyList getAllLinks(TxContext tx) {
		KeyList result = new KeyList();
		// Virtual folders first add the links collected through the transaction, then the rights
		// keys and stored links from buildLinkList.
		if (this instanceof Folder) {
			Folder self = (Folder) this;
			if (self.isVirtual())
				result.addAll(self.collectLinks(true, tx, null));
		}
		result.addAll(buildLinkList());
		return result;
	}
	
	/**
	 * Rights keys come first, then stored links; with neither the list is empty, never null.
	 */
	public KeyList buildLinkList() {
		KeyList result = new KeyList();
		result.addAll(getRights().allKeys());
		if (getLinks() != null) {
			for (Key pgKey : getLinks())
				result.add(pgKey);
			return result;
		}
		return result;
	}
	
	public Key getEffectiveOwner() {
		return ownerOverride == null
				? getOwnerKey()
				: ownerOverride;
	}
	
	/**
	 * Flag 32 is recorded under the restriction set's scope key, and the set is dropped if it ends
	 * up empty after the add.
	 */
	public void addRestriction(Restriction restriction)
	{
		if (restrictions == null)
			restrictions = new RestrictionSet(restriction);
		else
			restrictions.add(restriction);
		addFlag((byte) 32, restrictions.getScope());
		if (restrictions.isEmpty())
			restrictions = null;
	}
	public RestrictionSet getRestrictions() { return restrictions; }
	

	private void init(long date) 
	{ 
		creationDate = date;
		rights = new ChildIndex();
	}
	// ---------- STATE FLAGS ------------ //
	public boolean isStateFlagSet()
	{ 
		return Bits.isSet(stateFlags, (byte) 1);
		
	}
	/**
	 * Returns true only when bit 1 actually changed, so setting it to the value it already has
	 * returns false.
	 */
	public boolean toggleState(boolean val) 
	{
		final byte oldStatus = stateFlags;
		stateFlags = Bits.set(stateFlags, (byte) 1, val);
		return stateFlags != oldStatus;
	}

	public Owner getOwner()
	{
		return owner;
	}

	public void setPublishDateIfUnset(long date) 
	{
		if (publishDate == 0)
		{
			publishDate=date;
		}
	}
	
	public final long getPublishDate() { return getPublishDateFor(currentContext()); }
	
	/**
	 * The walk goes up the parents until one has a non-zero publish date.
	 */
	public long getPublishDateFor(TxContext tx)
	{
		if (publishDate == 0)
			return getOwnerFor(tx).getPublishDateFor(tx);
		return publishDate;
	}

	public boolean isFolder() { return false; }
	
	@Override
	public NodeHandle newHandle()
	{
		return new NodeHandle(this, null, ItemEvent.GENERAL);
	}
	
	protected void setHandler(Handler handler) 
	{
		this.handler = handler;
	}
	
	public String getDescription() { return description; }
	/**
	 * With no current tags, or null or empty input, the array is stored as given. Otherwise each
	 * incoming tag equal to a current one is replaced in the caller's array by the current
	 * instance, so existing tag objects are reused.
	 */
	public void setTags(Tag[] tags)
	{ 
		if (this.tags == null || tags == null || tags.length == 0) {
			this.tags = tags;
			return;
		}
		for (int i=0 ; i < tags.length ; i++) {
			Tag existing = findTag(tags [ i ]);
			if (existing != null)
				tags [ i ] = existing;
		}
		this.tags = tags;
	}
	
	private Tag findTag(Tag candidate)
	{
		for (Tag tag : tags)
			if (candidate.equals(tag))
				return tag;
		return null;
	}
	
	public Tag[] getTags() { return tags; }
	public void setIdentity(FileExtension identity) {
		this.identity = identity;
	}
	public FileExtension getIdentity() {
		return identity;
	}
	public void setExtraData(ExtraData extraData) { this.extraData = extraData; }
	public ExtraData getExtraData() { return extraData; }
	public void setDescription(String description) 
	{
		this.description=description;
	}

	public void setDescriptionChecked(String description) 
	{
		// The thread check runs only when assertions are enabled.
		assert Thread.currentThread().getName().equals("TP Monitor");
		this.description=description;
	}
	
	
	public MetadataMap getMetadataMap() { return metadataMap; }
	/**
	 * The map is created on first use, so getMetadataMap returns null until then.
	 */
	public void addMetadata(String name, ApiItem metadata, long time) 
	{
		if (metadataMap == null)
			metadataMap = new MetadataMap();
		metadataMap.put(name, metadata, time);
	}
	public Handler getHandler() { return handler; }
	
	@Override
	public void refreshFrom(TxContext tx) 
	{		
		// The parent is loaded in the transaction and passed to syncFromItem, whose key check then
		// compares it with this node's source key.
		Folder serverPartner = getOwnerFor(tx);
		serverPartner.load(tx);
		syncFromItem(serverPartner);
		assert isReadable();
	}

	@Override
	public void accept(NodeVisitor v)
	{
		assert v != null;
		currentContext().schedule(null, getLocation(), new VisitCallback(this, v));
	}
	
	/**
	 * SneakyThrows lets checked exceptions escape without being declared. A key mismatch throws
	 * ResolveException, and a MergeException during the merge is swallowed, leaving the node as it
	 * was.
	 */
	@Override
	@SneakyThrows
	public void syncFromItem(ItemSource newState) 
	{
		if (newState.getKey().equals(getSourceKey())) {
			try {
				final FileNode newNode = (FileNode) newState;
				final Handler myHandler = getHandler();
				assert myHandler != null : this;
				myHandler.merge(this, newNode.getHandler());
			} catch (MergeException e) {
				assert isReadable();
			}
		} else
			throw new ResolveException(this);
	}

	public  Folder getOwnerNode() {
		return (Folder) super.parentItem();
	}

	public Folder getOwnerFor(TxContext tx) {
		return (Folder) super.parentItem(tx);
	}
	
	public  Folder getOwnerNodeOrNull(boolean reportException) {
		return (Folder) super.parentItem(reportException);
	}

	
	@Override
	public abstract ItemName getName();
	public abstract void setName(ItemName newName);


	/**
	 * The finally block clears the field after the value is read, so a second call returns null.
	 */
	public ItemName takePending() 
	{
		try {
			return pendingName;
		} finally {
			pendingName = null;
		}
	}
	
	
	/**
	 * Collapse is checked first, so a node that is both collapsed and has state bit 1 set gets
	 * StoreAccessException.
	 */
	public void checkAccess() throws StoreException, StoreAccessException
	{
		if (isCollapsed())
			throw new StoreAccessException();
		if (isStateFlagSet())
			throw new StoreException();
	}
	
	public void setStateBit(boolean val) 
	{
		stateFlags = Bits.set(stateFlags, (byte) 2, val);
	}
	
	public boolean isCollapsed()
	{
		return Bits.isSet(stateFlags, (byte) 2);
	}

	/** Copia i flags rilevanti da un altro StoredNode */
	public void copyFlagsFrom(FileNode other)
	{
		flags = (byte) (other.flags & 0x1a);
		stateFlags = (byte) (other.stateFlags & 0x21);
		restrictions = (other.restrictions == null)
				? null
				: other.restrictions.copy();
	}
	
	/** @throws ApplyException se la restrizione del flag è bloccata */
	public void setFlagBit(boolean val) throws ApplyException
	{
		// The bit changes before the lock check, so when ApplyException is thrown the flags
		// already hold the new value. Clearing it under an active restriction appends a
		// restriction for the owner key.
		flags = Bits.set(flags, (byte) 8, val);
		if (!val && restrictions != null && restrictions.isActive()) {
			if (restrictions.latest().isLocked())
				throw new ApplyException("Flag locked");
			restrictions.add(new Restriction(getOwnerKey(), (byte) 8, false, false));
		}
	}

	@Override
	public boolean isDeleted() {
		if(deletionDate > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A virtual owner records a replacement entry in children, which must then be non-null. Any other
	 * owner keeps this key in its rights as forbidden (-1).
	 */
	public void markDeleted(Folder owner, ChildrenNode children, long delDate, TxContext tx) 
	{		
		assert getKey().isLocal();
		deletionDate = delDate;
		if (owner.isVirtual())
		{
			assert children != null;
			children.addChild(getKey(), owner.createEntry(getName(), getHandler()));
		}
		else
			owner.getRights().setEntry(getKey(), -1);
	}

	/**
	 * The unique name is set before the entry calls, so the remove and the add both use the new
	 * name and the owner ends with one entry for this key.
	 */
	public void undelete(Plan plan, ChildrenNode children, Folder realNewOwner) 
	{
		assert isDeleted();
		deletionDate=0;
		setName(plan.uniqueName(realNewOwner, getName()));
		plan.removeEntry(realNewOwner, children, getName(), getKey());
		plan.addEntry(realNewOwner, children, getName(), getKey());
	}
	
	/**
	 * Removal uses the old name in the source and the add uses the new name in the target;
	 * clearing deletionDate means moving a deleted node also restores it.
	 */
	public void move(Plan sourcePlan, Plan targetPlan, Folder source, ChildrenNode sourceChildren, Folder target, ChildrenNode targetChildren, ItemName oldName, ItemName newName) 
	{
		sourcePlan.removeEntry(source, sourceChildren, oldName, getKey());
		deletionDate = 0;
		setName(newName);
		targetPlan.addEntry(target, targetChildren, newName, getKey());
	}

	public void markFlagged() 
	{
		assert !getOwnerKey().isPublicKey();
		flags |= 1;
	}
	
	//---------------------------------------------------------------------------------------------//
	// FILEFLAGS HANDLING 
	//---------------------------------------------------------------------------------------------//

	public boolean isNotHiddenFlag() 
	{
		return Bits.isSet(getFlags(), (byte) 8) == false;
	}

	public boolean isShareOwner()
	{
		if (Bits.isSet(flags, (byte) 8)  || (restrictions != null && restrictions.isActive()))
			return true;
		return false;
	}
	
	public boolean isBlocked() {
		return Bits.isSet(stateFlags, (byte) 32);
	}

	/**
	 * True only when bit 1 is set and the node is not public; a RefreshException from isPublic
	 * counts as no refresh needed.
	 */
	@Override
	public boolean needsRefresh(TxContext tx) {
		try {
			if ((flags & 1) == 1 && !isPublic())
				return true;
			return false;
		} catch (RefreshException hr) {
			return false;
		}
	}
	
	public boolean isHidden() 
	{ 
		if ((flags & 2) == 2) return true;
		return false;
	}

	public byte getFlags() { 
		return flags;
	}

	// ------------------------------------------------------------------------------------------- //
	
	public boolean hasStateFlag(byte flag)
	{
		return Bits.isSet(stateFlags, flag);
	}
	
	public void setFlag(byte kind, boolean value) 
	{ 
		flags = Bits.set(flags, kind, value);
	}
	protected void setStateFlag(byte kind, boolean value) 
	{ 
		stateFlags = Bits.set(stateFlags, kind, value);
	}

	@Override
	public void applyStatePair(NodeState p, NodeState meta)
	{
		throw new RuntimeWrapper();
	}


	@Override
	public void recoverFlags(TxContext tx)
	{
		// The state is rebuilt first, then bit 1 is cleared; the XOR is guarded so it can only
		// clear the bit, which the assertion relies on.
		if (needsRefresh(tx)) {
			buildState(tx);
			if ((flags & 1) == 1)
				flags ^= 1;
			assert !needsRefresh(tx);
		}
	}

	
	public final FilePath getMetaFor() { return getMetaFor(currentContext()); }
	public FilePath getMetaFor(TxContext tx)
	{
		// Builds the path recursively, appending this name to the parent's path.
		return new FilePath(getOwnerFor(tx).getMetaFor(tx), getName());
	}
	

	public FilePath getMetaNode(boolean local)
	{
		// The local argument is passed to getOwnerNodeOrNull as its reportException choice.
		return new FilePath(getOwnerNodeOrNull(local).getMetaNode(local), getName());
	}
	public FilePath getMetaDefault() {
		return getMetaNode(false);
	}
	
	public void applyAction(NodeAction action) {
		submit(currentContext(), new ActionCallback(this, action), false);
	}

	protected abstract NodeState buildState(TxContext tx);

	@Override
	public long getCreationDate() { return creationDate; }
	/**
	 * Negative stored dates read as 0, and isModificationDate clamps its argument the same way.
	 * Example: stored -1 and argument -5 both become 0 and match.
	 */
	public long getModificationDate() { return Math.max(0, modificationDate);  }
	public void setModificationDate(long date) { modificationDate = date; }
	
	public boolean isModificationDate(long date) {
		return Math.max(0, date) == getModificationDate();
	}
	
	public abstract byte getNodeType();

	/**
	 * Each call allocates a one-larger array with the new key at index 0.
	 */
	public void prependLink(Key sourceKey)
	{
		if (links == null)
			links = new Key[] { sourceKey };
		else {
			Key[] newLinks = new Key[links.length + 1];
			System.arraycopy(links, 0, newLinks, 1, links.length);
			newLinks[0] = sourceKey;
			links = newLinks;
		}
	}
	
	/**
	 * LinkNode sources are looked up in links and the first match replaced; any other kind is
	 * replaced in the rights index.
	 */
	public void replaceLink(LinkedNode srcItem, LinkedNode dstItem)
	{
		final Key srcLink = srcItem.getKey();
		final Key dstLink = dstItem.getKey();
		if (srcItem instanceof LinkNode) {
			for (int i=0 ; i < links.length ; i++) {
				if (links[i].equals(srcLink)) {
					links[i] = dstLink;
					return;
				}
			}
			assert false;			
		}
		else
			getRights().replace(srcLink, dstLink);
	}
	
	/**
	 * Removes every matching key. The result is the count of entries after the first one removed,
	 * taken just after it is removed. Example: [A,B,C] without B gives 1. Returns -1 when nothing
	 * matched or links is null. Removing the last link leaves an empty array, not null.
	 */
	public int removeLink(Key remKey)
	{
		int result = -1;
		if (links != null) {
			for (int i=0 ; i < links.length ; i++) {
				if (links[i].equals(remKey)) {
					Key[] newLinks = new Key[links.length-1];
					System.arraycopy(links, 0, newLinks, 0, i);
					if (i < newLinks.length)
						System.arraycopy(links, i + 1, newLinks, i, newLinks.length - i);
					links = newLinks;
					if (result == -1)
						result = links.length - i;
					// don't break, maybe more than one links: the next one is now at i
					i--;
				}
			}
		}
		return result;
	}
	public Key[] getLinks() { return links; }
	
	public boolean isShared2() {
		if (hasFlagDirect() || identity != null)
			return true;
		return false;
	}
	public boolean hasFlagDirect() {
		return getRights().containsType(true, KeyType.DIRECT);
	}	
	public boolean hasRight(byte mode) {
		if (getRights() != null && getRights().hasRight(mode))
			return true;
		return false;
	}
	

	/** @throws NoRightException se non c'è nessuna chiave per il diritto */
	public EntryNode getRightFor(byte mode) throws NoRightException
	{
		// The found key is resolved through the current context as a NodeRef paired with the owner
		// key.
		return (EntryNode) currentContext().acquire(this, new NodeRef(getOwnerKey(), findRightKey(mode)));
	}

	/**
	 * Searches from the requested mode up to 54, then from mode-1 down to 51. Example: mode 52
	 * tries 52, 53, 54, then 51; with no key in that range NoRightException is thrown.
	 */
	private Key findRightKey(byte mode) throws NoRightException 
	{
		final ChildIndex rights = getRights();
		// prima il diritto richiesto e quelli superiori, poi quelli inferiori
		for (byte m = mode ; m <= 54 ; m++) {
			final Key k = rights.keyFor(m);
			if (k != null)
				return k;
		}
		
		for (byte m = (byte) (mode - 1) ; m >= 51 ; m--) {
			final Key k = rights.keyFor(m);
			if (k != null)
				return k;
		}
		throw new NoRightException();
	}
	
	public EntryNode getRightForNoLock(byte mode) throws NoRightException
	{
		// Same lookup as getRightFor, passing an extra false to acquire.
		return (EntryNode) currentContext().acquire(this, new NodeRef(getOwnerKey(), findRightKey(mode)), false);
	}

	/**
	 * Set by init. The no-argument constructor leaves it null until readFrom supplies it.
	 */
	public ChildIndex getRights() {
		assert rights != null : getOwnerKey() + ", " + getKey() + ", " + isReadable();
		return rights;
	}

	
	@Override
	public String toString()
	{
		return super.toString() + ", name: " + getName();
	}
	
	@Override
	public NodeCopy cloneNode()
	{
		// These mutable members get their own copies, so changing the clone leaves this node's
		// maps, flags, rights, links and restrictions unchanged.
		final FileNode newResult = (FileNode) super.cloneNode();
		newResult.flagsByKey = flagsByKey == null ? null : new HashMap<String, byte[]>(flagsByKey);
		newResult.metadataMap = metadataMap == null ? null : metadataMap.copy();
		newResult.handler = handler == null ? null : handler.copy();
		newResult.rights = rights == null ? null : rights.copy();
		newResult.links = links == null ? null : (Key[]) links.clone();
		newResult.restrictions = restrictions == null ? null : restrictions.copy();
		return newResult;
	}
	

	/**
	 * Only the owner gets the full list: references are gathered up the parent chain, unresolvable
	 * ones are skipped, and the array is trimmed to the count found. Anyone else gets just the
	 * owner's identity.
	 */
	public Identity[] getRecipients()
	{
		if (Diagnostics.session().currentUserKey().equals(getOwnerKey())) {
			HashSet<NodeRef> relations = new HashSet<NodeRef>();
			collectAll(relations);
			Identity[] recipients = new Identity[relations.size()];
			int position = 0;
			for (NodeRef relation : relations) {
				try {
					recipients [ position ] = (Identity) currentContext().lookup(relation);
					position ++;
				} catch (LookupException e1) {
					// skip relations that cannot be resolved
				}
			}
			if (position < recipients.length) {
				Identity[] topLevel = new Identity[position];
				System.arraycopy(recipients, 0, topLevel, 0, position);
				return topLevel;
			}
			return recipients;
		}
		return new Identity [ ] { ownerIdentity() };
	}

	
	/**
	 * Recurses up to the node whose parent is null, each level adding its own references.
	 */
	public void collectAll(Set<NodeRef> resultSet)
	{		
		collectSelf(resultSet);
		if (getOwnerNode() != null)
			getOwnerNode().collectAll(resultSet);
	}
	public Collection getRelations() {
		return Diagnostics.services().relationIndex().find(this);
	}

	
	public void collectSelf(Set resultSet)
	{
		// nothing to add by default
	}

	public void applyState(NodeState p) throws ResolveException
	{
		buildState(p);		
	}

	public boolean isPublicNode() {
		return isPublic();
	}

	
	public boolean isShared() {
		return getOwnerNode().isShared();		
	}

	public FileExtension newIdentity()
	{
		return new FileExtension(getOwnerKey(), getKey());
	}


	@Override
	protected boolean isKnownTag(int tag) {
		// Returns false for the three listed ids and true for any other.
		return (tag != 1582704155
				&& tag != 1014002320
				&& tag != -1937212653);
	}
	
	
	// ---------------------- FIELDS READER/WRITERS -------------------------------
	public FileNode() {}
	
	@Override
	public int readFrom(ByteBuffer readBuffer)
	{
		final int level = super.readFrom(readBuffer);
	    // The field count is one signed byte. Each field is a size, an int type id and its body;
	    // finishField runs after every case, so a case that reads too much or too little is
	    // caught by its own field.
	    final int numFields = readBuffer.get();
		for (int i=0 ; i < numFields ; i++) {
			final int fieldSize = FieldReader.readInt(readBuffer);
			final int typeId = readBuffer.getInt();
			final int startPosition = readBuffer.position();
			switch (typeId) {
				// Fields may come in any order, since each is matched by id; fields absent from
				// the stream keep their current values.
				case 3373707:
					pendingName = ItemName.read(readBuffer);
					break;
				case 1620576106:
					modificationDate = FieldReader.readLong(readBuffer);
					break;
				case -243562161:
			    	creationDate = FieldReader.readLong(readBuffer);
					break;
				case 1464125841:
			    	publishDate = FieldReader.readLong(readBuffer);
					break;
				case -710299492:
					deletionDate = FieldReader.readLong(readBuffer);
					break;
				case -190875433:
					owner = Owner.read(readBuffer);
					break;
				case -615513385:
					ownerOverride = Key.read(readBuffer);
					break;
				case -1724546052:
			    	description = FieldReader.readString(readBuffer);
					break;
				case -1351683903:
					handler = (Handler) Serializer.read(readBuffer);
					break;
				case -1289032093:
					extraData = ExtraData.read(readBuffer);
					break;
				case -1103403618:
					stateFlags = FieldReader.readByte(readBuffer);
					break;
				case 97513095:
					flags = FieldReader.readByte(readBuffer);
					break;
				case 1659526655:
					rights = ChildIndex.read(readBuffer);
					break;
				case -602415628:
					// Layout is a count followed by that many keys, as writeTo emits it.
					int numLinks = FieldReader.readInt(readBuffer);
					links = new Key [ numLinks ];
					for (int j=0 ;j < numLinks ; j++) {
						final Key link = Key.read(readBuffer);
						links [ j ] = link;
					}
					break;
				case -1698396071:
					identity = FileExtension.read(readBuffer);
					break;
				case -166032504:
					restrictions = (RestrictionSet) Serializer.read(readBuffer);
					break;
				case -1423461020:
					// Layout per entry is a key string, a count, then that many raw bytes, as
					// writeTo writes them.
					int nKeys = FieldReader.readInt(readBuffer);
					flagsByKey = new HashMap<String, byte[]>(nKeys);
					for (int j=0 ;j < nKeys ; j++) {
						String key = FieldReader.readString(readBuffer);
						int nFlags = FieldReader.readInt(readBuffer);
						byte[] flags = new byte [ nFlags ];
						readBuffer.get(flags);
						flagsByKey.put(key, flags);
					}
					break;
				case 110120761:
					int nTags = FieldReader.readInt(readBuffer);
					tags = new Tag [ nTags ];
					for (int j=0 ; j < nTags ; j++) {
						final Tag tag = Tag.read(readBuffer);
						tags [ j ] = tag;
					}
					break;
				case -450004177:
					metadataMap = MetadataMap.read(readBuffer);
					break;
				default:
					// Unknown ids go to readUnknownField with their size and this level.
					readUnknownField(readBuffer, fieldSize, typeId, level);
					break;
			}
			finishField(readBuffer, startPosition, fieldSize, typeId);
		}
		// Returns one more level than the superclass read, matching writeTo.
		return level + 1;
	}
	
	@Override
	public int writeTo(ByteBuffer header, ByteBuffer writeBuffer)
	{
		// Fields go to two buffers with separate counters: curField counts those begun on
		// header, conFields those on writeBuffer. Every writeFieldHeader must bump the counter of
		// its own buffer, or the count written at the end will not match the fields that follow.
		final int superFields = super.writeTo(header, writeBuffer);
		byte curField = 0;
		byte conFields = 0;
		final int headerStart = beginWrite(header);
		final int writeBufferStart = beginWrite(writeBuffer);
		
		// Links, handler, restrictions and stateFlags go to the header; everything else goes to
		// writeBuffer. deletionDate, publishDate, flags, modificationDate, creationDate and
		// stateFlags are written even when zero; the rest only when non-null.
		if (flagsByKey != null) {
			conFields ++;
			int start = writeFieldHeader(writeBuffer, -1423461020);
			int size = flagsByKey.size();
			FieldReader.writeCount(size, writeBuffer);
			for (Map.Entry<String, byte[]> entry : flagsByKey.entrySet()) {
				final String key = entry.getKey();
				final byte[] flags = entry.getValue();
				FieldReader.writeString(key, writeBuffer);
				FieldReader.writeCount(flags.length, writeBuffer);
				writeBuffer.put(flags);
				// Counting down checks that the loop wrote exactly as many entries as the count
				// written before it.
				size --;
			}
			assert size == 0;
			endField(writeBuffer, start);
		}
		if (rights != null) {
			conFields ++;
			int start = writeFieldHeader(writeBuffer, 1659526655);
			rights.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}
		if (links != null) {
			curField ++;
			int start = writeFieldHeader(header, -602415628);
			FieldReader.writeCount(links.length, header);
			for (Key link : links) 
				link.toBytes(header);
			 endField(header, start);
		}
		if (owner != null) {
			conFields ++;
			int start = writeFieldHeader(writeBuffer, -190875433);
			owner.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}
		if (handler != null) {
			curField ++;
			int start = writeFieldHeader(header, -1351683903);
			handler.toBytes(header);
			endField(header, start);
		}
		conFields ++;
		int start = writeFieldHeader(writeBuffer, -710299492);
		FieldReader.writeLong(deletionDate, writeBuffer);
		endField(writeBuffer, start);

		if (description != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, -1724546052);
			FieldReader.writeString(description, writeBuffer);
			endField(writeBuffer, start);
		}
		
		if (extraData != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, -1289032093);
			extraData.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}

	    conFields ++;
		start = writeFieldHeader(writeBuffer, 1464125841);
		FieldReader.writeLong(publishDate, writeBuffer);
		endField(writeBuffer, start);
		if (restrictions != null) {
			curField ++;
			start = writeFieldHeader(header, -166032504);
			restrictions.toBytes(header);
			endField(header, start);
		}
		
	    conFields ++;
		start = writeFieldHeader(writeBuffer, 97513095);
		FieldReader.writeByte(flags, writeBuffer);
		endField(writeBuffer, start);

		if (metadataMap != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, -450004177);
			metadataMap.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}

		conFields ++;
		start = writeFieldHeader(writeBuffer, 1620576106);
		FieldReader.writeLong(modificationDate, writeBuffer);
		endField(writeBuffer, start);
		
		if (ownerOverride != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, -615513385);
			ownerOverride.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}
		if (pendingName != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, 3373707);
			pendingName.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}
		curField ++;
		start = writeFieldHeader(header, -1103403618);
		FieldReader.writeByte(stateFlags, header);
		endField(header, start);

		if (tags != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, 110120761);
			FieldReader.writeCount(tags.length, writeBuffer);
			for (Tag tag : tags) 
				tag.toBytes(writeBuffer); 
			endField(writeBuffer, start);
		}
		if (identity != null) {
			conFields ++;
			start = writeFieldHeader(writeBuffer, -1698396071);
			identity.toBytes(writeBuffer);
			endField(writeBuffer, start);
		}
		conFields ++;
		start = writeFieldHeader(writeBuffer, -243562161);
		FieldReader.writeLong(creationDate, writeBuffer);
		endField(writeBuffer, start);
		// Both counts are bytes, so each buffer holds at most 127 fields from this level.
		// Returning superFields + 1 adds this class as one more level, matching readFrom.
		endWrite(header, curField, headerStart, superFields);
		endWrite(writeBuffer, conFields, writeBufferStart, superFields);
		return superFields + 1;
	}
	
	@Override
	public ItemSource parentItem(TxContext tx) {
		return getOwnerFor(tx);
	}
	
	
	@Override
	public ItemSource parentItem() {
		return getOwnerNode();
	}
	
	
	@Override
	public ItemSource parentItem(boolean reportException) {
		return getOwnerNodeOrNull(reportException);
	}
}
