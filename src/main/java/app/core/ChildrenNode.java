/*
 * Keeps the child list of a folder's state: a consolidated array of ChildRef entries searched by
 * slot, plus a journal of recent additions and removals that overrides what those entries' lookup
 * nodes report. Mutators change the journal, refresh the cached journalSize, adjust the live and
 * total counters, and clear pending entries through takePending. Readers walk journal entries
 * first and then each ref's lookup node, skipping keys the journal already covers. Copies are
 * brought up to date by comparing consolidation stamps. Fields are written as tagged records split
 * between a header buffer and a body buffer, and readFrom parses them by tag.
 */
package app.core;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ChildrenNode extends ItemSource implements NodeLike {
	/**
	 * Arrays.binarySearch in findIndex requires this array to stay ordered the way
	 * KeyIndexComparator compares a slot with an entry.
	 */
	private ChildRef[] entries;
	/**
	 * Filled by readFrom or mergeWith and cleared by every mutator through takePending; findValue
	 * searches it after entries.
	 */
	private ChildRef[] pendingEntries;
	private Journal journal;
	/**
	 * Cached copy of journal.size(), refreshed after every journal change; attach asserts that it
	 * still matches.
	 */
	private int journalSize;
	/**
	 * syncFrom only pulls entries and journal from an original whose stamp is strictly larger.
	 */
	private int consolidationStamp;
	/**
	 * liveChildren counts children not marked deleted, while childCount also counts deleted ones,
	 * so childCount is kept at or above liveChildren.
	 */
	private int liveChildren;
	private int childCount;
	private ChildSummary summary;

	public ChildrenNode(Folder owner) {
		super(owner, Node.create(), (byte) 46);
		this.journal = new Journal();
		this.journalSize = this.journal.size();
		this.consolidationStamp = currentStamp();
		this.liveChildren = 0;
		this.childCount = 0;
		this.summary = new ChildSummary(SummaryFactory.create(), getDepth());
	}

	public int getLiveChildren() {
		assert isReadable() : this + " is not readable";
		return this.liveChildren;
	}

	public int getChildCount() {
		assert isReadable() : this + " is not readable";
		return this.childCount;
	}

	public int getConsolidationStamp() {
		return this.consolidationStamp;
	}

	/**
	 * A new journal entry counts as both a live child and a child in the total.
	 */
	public void addChild(Key key, long slot) {
		assert isReadable() : this + " is not readable";
		this.journal.add(key, slot);
		this.journalSize = this.journal.size();
		this.liveChildren += 1;
		this.childCount += 1;
		// The returned array is discarded; the call is made only to clear pendingEntries.
		takePending();
	}

	@Override
	public void attach(Node owner) {
		super.attach(owner);
		assert (this.journalSize == this.journal.size());
	}

	/**
	 * Linear scans; the first matching key wins, consolidated entries before pending ones, and
	 * null means neither array holds id.
	 */
	public Node findValue(Key id) {
		if (this.entries != null) {
			for (ChildRef entry : this.entries) {
				if (entry.key().equals(id)) {
					return entry.node();
				}
			}
		}
		if (this.pendingEntries != null) {
			for (ChildRef entry : this.pendingEntries) {
				if (entry.key().equals(id)) {
					return entry.node();
				}
			}
			return null;
		}
		return null;
	}

	/**
	 * Only childCount is decremented below, so it is first raised to liveChildren + 1 when needed;
	 * for example, 3 live and 3 total becomes 4 total, then 3 after updateCounts.
	 */
	public void insertChild(Key key, long slot) {
		assert isReadable();
		if (this.childCount <= this.liveChildren) {
			this.childCount = (this.liveChildren + 1);
		}
		assert (this.childCount > this.liveChildren);
		this.journal.remove(key, slot);
		this.journalSize = this.journal.size();
		updateCounts(true);
		takePending();
	}

	/**
	 * updateCounts(false) lowers both counters by one.
	 */
	public void removeChild(Key key, long slot) {
		assert isReadable();
		this.journal.remove(key, slot);
		this.journalSize = this.journal.size();
		updateCounts(false);
		takePending();
	}

	/**
	 * isDeleted true means the child was already excluded from liveChildren, so only the total
	 * drops. A negative live count is logged and clamped to 0. A negative total is clamped only
	 * when the parent key's element type is 27; otherwise it fails the assertion, and with
	 * assertions disabled it stays negative.
	 */
	private void updateCounts(boolean isDeleted) {
		if (!isDeleted) {
			this.liveChildren -= 1;
			if (this.liveChildren < 0) {
				log.error("Number of not deleted children is negative: " + this.liveChildren + ", " + this.childCount + ", " + getOwnerPath() + ", " + getParentKey() + ", "
						+ this.journal.toString() + "@dana", new Throwable());
				this.liveChildren = 0;
			}
		}
		this.childCount -= 1;
		if (this.childCount < 0) {
			String err = "Number of children is negative: " + this.liveChildren + ", " + this.childCount + ", " + getOwnerPath() + ", " + getParentKey() + ", "
					+ this.journal.toString() + "@dana";
			if (getParentKey().getElementType() == 27) {
				log.error(err, new Throwable());
				this.childCount = 0;
			} else {
				assert false : err;
			}
		}
	}

	public void removeChildren(TxContext tx, Key... keys) {
		assert isReadable();
		// Duplicate keys collapse in the set, so each key is matched once per child entry.
		Set<Key> keySet = new HashSet(Arrays.asList(keys));
		// The list is built before the loop, so the journal changes below do not alter what is
		// iterated; active true also includes deleted children, and each occurrence of a key in a
		// different slot is removed separately.
		for (ChildEntry childEntry : (List<ChildEntry>) collectChildren(true, Patterns.EMPTY, tx)) {
			if (keySet.contains(childEntry.key())) {
				this.journal.remove(childEntry.key(), childEntry.slot());
				this.journalSize = this.journal.size();
				updateCounts(childEntry.isDeleted());
			}
		}
		assert (this.childCount >= this.liveChildren);
		takePending();
	}

	public void purgeChild(Key key, long slot) {
		assert isReadable();
		this.journal.purge(key, slot);
		this.journalSize = this.journal.size();
		this.liveChildren -= 1;
		takePending();
	}

	/**
	 * Returns -1 when entries is null or slot orders before every entry.
	 */
	private int findIndex(long slot) {
		if (this.entries == null) {
			return -1;
		}
		int index = Arrays.binarySearch(this.entries, Long.valueOf(slot), new KeyIndexComparator(this));
		if (index < 0) {
			// On a miss binarySearch returns -(insertion point) - 1, so this yields insertion
			// point - 1, the last entry ordered before slot; for example, -3 becomes 1.
			index = -index - 2;
		}
		return index;
	}

	/**
	 * Only consolidated entries are listed, not journal additions; the list is empty when entries
	 * is null.
	 */
	public List childKeys() {
		List<Key> keys = new ArrayList();
		ChildRef[] cs = this.entries;
		if (cs != null) {
			ChildRef[] refs;
			int count = (refs = cs).length;
			for (int i = 0; i < count; i++) {
				ChildRef c = refs[i];
				keys.add(c.key());
			}
			return keys;
		}
		return keys;
	}

	/**
	 * The pattern is passed unchanged, unlike collectFiltered, which replaces a null or empty
	 * pattern with Patterns.EMPTY.
	 */
	public List collectChildren(boolean active, byte[] pattern, TxContext tx) {
		assert isReadable() : (this + " is not readable");
		assert (tx != null);
		List<ChildEntry> children = new ArrayList();
		try {
			// keeps the catch clause legal
			if (false) {
				throw (InterruptedException) null;
			}
			visitChildren(active, pattern, new ListCollector(this, children), tx, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return children;
	}

	/**
	 * A null filter is handed to FilterCollector.
	 */
	public Collection gatherChildren(boolean active, byte[] pattern, TxContext tx) {
		assert isReadable() : (this + " is not readable");
		try {
			// keeps the catch clause legal
			if (false) {
				throw (InterruptedException) null;
			}
			return collectFiltered(null, active, pattern, tx, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	public Collection filterChildren(Filter f, boolean active, byte[] pattern, TxContext tx) {
		assert isReadable() : (this + " is not readable");
		try {
			// keeps the catch clause legal
			if (false) {
				throw (InterruptedException) null;
			}
			return collectFiltered(f, active, pattern, tx, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Uses the current context and asks visitChildren for default-cached lookups.
	 */
	public Collection filterChildrenDefault(Filter f, boolean active, byte[] pattern) {
		return collectFiltered(f, active, pattern, currentContext(), true);
	}

	private Collection collectFiltered(Filter f, boolean active, byte[] pattern, TxContext ctx, boolean cached) {
		assert isReadable() : (this + " is not readable");
		List<ChildEntry> children = new ArrayList();
		if ((pattern == null) || (pattern.length == 0)) {
			pattern = Patterns.EMPTY;
		}
		visitChildren(active, pattern, new FilterCollector(this, f, children), ctx, cached);
		return children;
	}

	/**
	 * Returns null when building the reference throws StoreAccessException.
	 */
	@Override
	public NodeRef createRef() {
		try {
			// keeps the catch clause legal
			if (false) {
				throw (StoreAccessException) null;
			}
			return new NodeRef(parentItem(), this, ItemEvent.GENERAL);
		} catch (StoreAccessException e) {
		}
		return null;
	}

	/**
	 * Journal entries go first. Every journal key is recorded, including removals and deleted
	 * ones, so it shadows the same key from stored lookups. A journal entry is visited only if it
	 * is not a removal and is either not deleted or active is true.
	 */
	private void visitChildren(boolean active, byte[] pattern, ChildVisitor visitor, TxContext ctx, boolean useDefaultCache) {
		assert isReadable() : (this + " is not readable");
		assert (ctx != null);
		Set<Key> seenInJournal = new HashSet();
		for (JournalEntry journalEntry : this.journal.read(pattern)) {
			ChildEntry childEntry = journalEntry.entry();
			seenInJournal.add(childEntry.key());
			if ((!journalEntry.isRemoval()) && ((!childEntry.isDeleted()) || (active))) {
				visitor.accept(childEntry);
			}
		}
		if (this.entries != null) {
			for (ChildRef entry : this.entries) {
				ChildLookup holder;
				// Picks the lookup node: a caching context's cached holder, which is then attached
				// to its value from findValue; a default-cached lookup; or a plain lookup.
				if ((ctx instanceof CachingTxContext)) {
					holder = (ChildLookup) ((CachingTxContext) ctx).lookupCached(getContext(), entry.key());
					holder.attach(findValue(holder.key()));
				} else if (useDefaultCache) {
					holder = (ChildLookup) ctx.lookup(this, new EntryNode(getContext(), entry.key()), true);
				} else {
					holder = (ChildLookup) ctx.lookup(this, new EntryNode(getContext(), entry.key()));
				}
				for (ChildEntry childEntry : holder.collect(pattern, active)) {
					if (!seenInJournal.contains(childEntry.key())) {
						visitor.accept(childEntry);
					}
				}
			}
			return;
		}
	}

	public Key childKeyAt(long slot) {
		assert isReadable() : (this + " is not readable");
		int index = findIndex(slot);
		if (index < 0) {
			return null;
		}
		return this.entries[index].key();
	}

	/**
	 * Reads the journal only, with no pattern; consolidated entries are not consulted.
	 */
	public List childrenAt(long slot, boolean active) {
		List<ChildEntry> result = new ArrayList();
		for (JournalEntry journalEntry : (List<JournalEntry>) readJournal(null)) {
			if ((journalEntry.slot() == slot) && (!journalEntry.isRemoval()) && ((active) || (!journalEntry.entry().isDeleted()))) {
				result.add(journalEntry.entry());
			}
		}
		return result;
	}

	public List readJournal(byte[] pattern) {
		assert isReadable() : (this + " is not readable");
		return this.journal.read(pattern);
	}

	/**
	 * Journal removals for the slot suppress the same keys from child.childEntries(slot). Keys
	 * already gathered from the journal are not added twice, so the order is journal keys first
	 * and then the child's keys.
	 */
	public List childKeysWithin(long slot, ChildLookup child, boolean active) {
		assert isReadable() : (this + " is not readable");
		List<JournalEntry> journalEntries = this.journal.entriesFor(slot);
		Set<Key> deleted = new HashSet();
		List<Key> keys = new ArrayList();
		for (JournalEntry journalEntry : journalEntries) {
			if (journalEntry.isRemoval()) {
				deleted.add(journalEntry.entry().key());
			} else if ((active) || (!journalEntry.entry().isDeleted())) {
				keys.add(journalEntry.entry().key());
			}
		}
		for (ChildEntry childEntry : child.childEntries(slot)) {
			if ((!deleted.contains(childEntry.key())) && ((active) || (!childEntry.isDeleted())) && (!keys.contains(childEntry.key()))) {
				keys.add(childEntry.key());
			}
		}
		return keys;
	}

	/**
	 * When active is false, the first non-deleted journal entry for the slot is returned alone.
	 * Deleted journal entries also shadow the stored copy here. Otherwise the ref found by
	 * childKeyAt supplies further entries, through tx.lookup when useDefaultCache is set and
	 * tx.query when it is not.
	 */
	private List lookupChildren(TxContext tx, long slot, boolean active, boolean useDefaultCache) {
		assert isReadable() : (this + " is not readable");
		Set<Key> deleted = new HashSet();
		List<ChildEntry> keys = new ArrayList();
		List<JournalEntry> journalEntries = this.journal.entriesFor(slot);
		for (JournalEntry journalEntry : journalEntries) {
			if (journalEntry.isRemoval()) {
				deleted.add(journalEntry.entry().key());
			} else if ((!journalEntry.entry().isDeleted()) || (active)) {
				if (active) {
					keys.add(journalEntry.entry());
				} else {
					return Collections.singletonList(journalEntry.entry());
				}
			} else {
				deleted.add(journalEntry.entry().key());
			}
		}
		Key key = childKeyAt(slot);
		if (key != null) {
			ChildLookup lookup;
			if (useDefaultCache) {
				lookup = (ChildLookup) tx.lookup(this, new EntryNode(getContext(), key), false);
			} else {
				lookup = (ChildLookup) tx.query(new EntryNode(getContext(), key));
			}
			for (ChildEntry childEntry : lookup.childEntries(slot)) {
				if ((!deleted.contains(childEntry.key())) && ((active) || (!childEntry.isDeleted()))) {
					keys.add(childEntry);
				}
			}
			return keys;
		}
		return keys;
	}

	/**
	 * Equal when the entries arrays match per ArrayUtils.equals and the journals have the same
	 * size; journal contents and counters are not compared.
	 */
	@Override
	public boolean contentEquals(ItemSource that) {
		ChildrenNode other = (ChildrenNode) that;
		if ((ArrayUtils.equals(other.entries, this.entries)) && (other.journal.size() == this.journal.size())) {
			return true;
		}
		return false;
	}

	// returns the pending entries and clears them
	public ChildRef[] takePending() {
		// The finally block runs after the return value is taken, so the caller gets the old array
		// while the field becomes null.
		try {
			return this.pendingEntries;
		} finally {
			this.pendingEntries = null;
		}
	}

	@Override
	public NodeCopy mergeWith(NodeCopy nc) {
		ChildrenNode copy = (ChildrenNode) super.mergeWith(nc);
		ChildrenNode orig = (ChildrenNode) nc;
		copy.syncFrom(orig);
		copy.journal.copyStamp(copy.consolidationStamp);
		copy.pendingEntries = orig.pendingEntries;
		return copy;
	}

	/**
	 * Equal stamps leave this copy untouched. Otherwise the entries array is cloned, which copies
	 * only its references, and the journal copies what the original holds from this copy's older
	 * stamp.
	 */
	public void syncFrom(ChildrenNode orig) {
		assert (isReadable());
		assert (this.consolidationStamp <= orig.consolidationStamp);
		if (this.consolidationStamp < orig.consolidationStamp) {
			this.entries = (orig.entries != null ? orig.entries.clone() : null);
			this.journal.copyFrom(this.consolidationStamp, orig.journal);
			this.journalSize = this.journal.size();
			this.consolidationStamp = orig.consolidationStamp;
		}
	}

	/**
	 * Finds live children only, using the current context and default-cached lookup; returns null
	 * when the slot has none.
	 */
	public Key firstKeyAt(long index) {
		List<ChildEntry> result = lookupChildren(currentContext(), index, false, true);
		if (result.size() == 0) {
			return null;
		}
		return result.get(0).key();
	}

	/**
	 * Same as firstKeyAt, but the given context and tx.query resolve the stored lookup.
	 */
	public Key lookupFirstKey(TxContext tx, long index) {
		List<ChildEntry> result;
		try {
			// keeps the catch clause legal
			if (false) {
				throw (InterruptedException) null;
			}
			result = lookupChildren(tx, index, false, false);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		if (result.size() == 0) {
			return null;
		}
		return result.get(0).key();
	}

	/**
	 * Tri-state: the key's deleted flag from the slot's journal entries, or null when the journal
	 * has no non-removal entry for that key there.
	 */
	public Boolean isDeletedChild(Key child, long index) {
		for (ChildEntry childEntry : (List<ChildEntry>) childrenAt(index, true)) {
			if (childEntry.key().equals(child)) {
				return Boolean.valueOf(childEntry.isDeleted());
			}
		}
		return null;
	}

	/**
	 * True when any journal entry for the slot is a removal or is marked deleted; consolidated
	 * entries are not checked.
	 */
	public boolean hasDeletedChild(long slot) {
		assert isReadable() : (this + " is not readable");
		for (JournalEntry journalEntry : this.journal.entriesFor(slot)) {
			if ((journalEntry.isRemoval()) || (journalEntry.entry().isDeleted())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public short getType() {
		return 23;
	}

	@Override
	public void attachOwner(ItemSource source) {
		// The source must be the Folder whose key equals this node's parent key; the assertion
		// message shows all three keys.
		assert (source.getKey().equals(getParentKey())) : (getParentKey() + ", " + getKey() + ", " + source.getKey());
		attach(((Folder) source).getState());
	}

	/**
	 * The entries array reference is shared with the clone, while the journal is duplicated with
	 * copy().
	 */
	@Override
	public NodeCopy cloneNode() {
		ChildrenNode copy = (ChildrenNode) super.cloneNode();
		copy.entries = this.entries;
		copy.journal = (this.journal == null ? null : this.journal.copy());
		copy.consolidationStamp = this.consolidationStamp;
		return copy;
	}

	@Override
	public void reinitialize() {
		super.reinitialize();
		// The summary is rebuilt empty at the current depth.
		this.summary = new ChildSummary(SummaryFactory.create(), getDepth());
	}

	@Override
	protected void afterLoad() {
		int count = this.journal.countFor(getParentKey());
		this.liveChildren += count;
		this.childCount += count;
		this.journalSize = this.journal.size();
		super.afterLoad();
	}

	@Override
	public String toString() {
		return super.toString() + "; latest consolidation stamp: " + this.consolidationStamp + "; journalSize: " + this.journalSize;
	}

	/**
	 * Leaves journal, entries and summary null until readFrom fills them.
	 */
	public ChildrenNode() {
	}

	@Override
	public int readFrom(ByteBuffer buf) {
		int offset = super.readFrom(buf);
		byte nFields = buf.get();
		int field = 0;
		while (field < nFields) {
			int length = FieldReader.readInt(buf);
			int tag = buf.getInt();
			int fieldStart = buf.position();
			switch (tag) {
			case -1546894035: {
				int count = FieldReader.readInt(buf);
				// The array is sized from the stored count before the elements are read.
				this.pendingEntries = new ChildRef[count];
				for (int j = 0; j < count; j++) {
					this.pendingEntries[j] = (ChildRef) Serializer.read(buf);
				}
				break;
			}
			case -1419464905:
				this.journal = ((Journal) Serializer.read(buf));
				break;
			case -1325678169:
				this.consolidationStamp = FieldReader.readInt(buf);
				break;
			case -1130614184:
				this.summary = ChildSummary.read(buf);
				break;
			case -431838971:
				this.liveChildren = FieldReader.readInt(buf);
				break;
			case -22835240:
				this.journalSize = FieldReader.readInt(buf);
				break;
			case 1368461443:
				this.childCount = FieldReader.readInt(buf);
				break;
			case 1807105587: {
				int count = FieldReader.readInt(buf);
				this.entries = new ChildRef[count];
				for (int j = 0; j < count; j++) {
					this.entries[j] = (ChildRef) Serializer.read(buf);
				}
				break;
			}
			default:
				readUnknownField(buf, length, tag, offset);
			}
			finishField(buf, fieldStart, length, tag);
			field++;
		}
		return offset + 1;
	}

	@Override
	public int writeTo(ByteBuffer header, ByteBuffer buf) {
		int offset = super.writeTo(header, buf);
		// nFields counts header fields and bodyFields counts body fields. Each increment must pair
		// with exactly one writeFieldHeader on the matching buffer, and every tag must match a case in
		// readFrom.
		byte nFields = 0;
		byte bodyFields = 0;
		int headerStart = beginWrite(header);
		int bufferStart = beginWrite(buf);
		// Body fields: entries, journal and pendingEntries only when non-null, and liveChildren
		// and childCount always. Header fields: journalSize and consolidationStamp always, and
		// summary when non-null.
		if (this.entries != null) {
			bodyFields++;
			int fieldStart = writeFieldHeader(buf, 1807105587);
			FieldReader.writeCount(this.entries.length, buf);
			ChildRef[] refs;
			int count = (refs = this.entries).length;
			for (int i = 0; i < count; i++) {
				ChildRef t = refs[i];
				t.toBytes(buf);
			}
			endField(buf, fieldStart);
		}
		if (this.journal != null) {
			bodyFields++;
			int fieldStart = writeFieldHeader(buf, -1419464905);
			this.journal.toBytes(buf);
			endField(buf, fieldStart);
		}
		nFields++;
		int fieldStart = writeFieldHeader(header, -22835240);
		FieldReader.writeInt(this.journalSize, header);
		endField(header, fieldStart);
		bodyFields++;
		fieldStart = writeFieldHeader(buf, -431838971);
		FieldReader.writeInt(this.liveChildren, buf);
		endField(buf, fieldStart);
		if (this.pendingEntries != null) {
			bodyFields++;
			fieldStart = writeFieldHeader(buf, -1546894035);
			FieldReader.writeCount(this.pendingEntries.length, buf);
			ChildRef[] refs;
			int count = (refs = this.pendingEntries).length;
			for (int j = 0; j < count; j++) {
				ChildRef t = refs[j];
				t.toBytes(buf);
			}
			endField(buf, fieldStart);
		}
		if (this.summary != null) {
			nFields++;
			fieldStart = writeFieldHeader(header, -1130614184);
			this.summary.toBytes(header);
			endField(header, fieldStart);
		}
		bodyFields++;
		fieldStart = writeFieldHeader(buf, 1368461443);
		FieldReader.writeInt(this.childCount, buf);
		endField(buf, fieldStart);
		nFields++;
		fieldStart = writeFieldHeader(header, -1325678169);
		FieldReader.writeInt(this.consolidationStamp, header);
		endField(header, fieldStart);
		// The header and the body each close with their own field count, so the header holds 2 or
		// 3 fields and the body 2 to 5.
		endWrite(header, nFields, headerStart, offset);
		endWrite(buf, bodyFields, bufferStart, offset);
		return offset + 1;
	}
}
