/*
 * Represents the recycle bin as a childless, non-deletable, non-transferable item whose store is
 * the RecycleBin returned by the superclass. Permission checks for element edits and comment
 * deletion, the reported size and the size stats are answered by that bin. removeFromBin lists the
 * bin's children and passes them to deleteWithMode, which groups the item keys by parent folder
 * and runs RemoveFromBinJob batches of at most 200 keys. StoreAccessException from the bin is
 * translated by ExceptionMapper into ItemException.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RecycleBinFolder extends FileItem {

    public RecycleBinFolder(EntryNode entry) {
        super(entry);
    }

    /**
     * Must call super.getStore(): getStore is overridden to return this method's result, so
     * calling it here would recurse without end.
     */
    public RecycleBin getBinFolder() {
        return (RecycleBin) super.getStore();
    }

    @Override
    public void onItemEvent(ItemSource source, ItemEvent event, Object hint) {
        super.onItemEvent(source, event, hint);
    }

    @Override
    public boolean allowsChildren() {
        return false;
    }

    @Override
    public boolean isTransferable() {
        return false;
    }

    @Override
    public AccessMask getNodeKind() {
        return AccessMask.RECYCLE;
    }

    public boolean canWriteToBin() throws ItemException {
        try {
            return getBinFolder().getNodeKind().allows(AccessFlag.WRITE);
        } catch (StoreAccessException e) {
            throw ExceptionMapper.map(e);
        }
    }

    @Override
    public boolean allows(AccessFlag action) throws ItemException {
        // Only these two flags are decided by the bin's node kind; every other flag follows the
        // superclass rules.
        if (action == AccessFlag.EDIT_ELEMENT || action == AccessFlag.DELETE_ANY_COMMENTS) {
            try {
                return getBinFolder().getNodeKind().allows(action);
            } catch (StoreAccessException e) {
                throw ExceptionMapper.map(e);
            }
        } else {
            return super.allows(action);
        }
    }

    @Override
    public boolean isDeletable() {
        return false;
    }

    @Override
    public boolean hasVisibleChildren() {
        return false;
    }

    @Override
    public boolean isFolderSelf() {
        return true;
    }

    @Override
    public boolean isHidden() {
        final boolean hidden = super.isHidden();
        // With assertions enabled, a hidden bin fails here; the value is still returned unchanged.
        assert !hidden : this;
        return hidden;
    }

    @Override
    public long getSize() throws ItemException {
        // Size here is the number of items in the bin, not bytes; getSizeStats pairs it with the
        // bin's total size.
        try {
            return getBinFolder().getItemCount();
        } catch (StoreAccessException e) {
            throw ExceptionMapper.map(e);
        }
    }

    @Override
    public SizeStats getSizeStats() throws ItemException {
        return new SizeStats(getSize(), getBinFolder().getTotalSize());
    }

    public void removeFromBin(ProgressMonitor monitor) {
        final long timestamp = DefaultSettings.currentTime();
        deleteWithMode(monitor, DeleteMode.REMOVE_FROM_BIN, timestamp, true, listChildrenWithin(true, false, 0));
    }

    @Override
    public boolean hasContent() {
        throw new RuntimeWrapper();
    }

    @Override
    protected BaseTransaction deleteBatch(BaseTransaction txn, ProgressMonitor monitor, List entries, ArrayList deleted, DeleteMode mode, long timestamp, boolean intoBin) {
        return null;
    }

    @Override
    public BaseTransaction deleteWithMode(ProgressMonitor monitor, final DeleteMode mode, final long timestamp, boolean now, List entries) {
        // Only REMOVE_FROM_BIN is expected; the superclass runs first, then this loop issues the
        // bin jobs.
        assert mode == DeleteMode.REMOVE_FROM_BIN : mode;
        super.deleteWithMode(monitor, mode, timestamp, now, entries);
        for (Iterator it = groupByParent(entries).entrySet().iterator(); it.hasNext(); ) {
            Map.Entry entry = (Map.Entry) it.next();
            List list = (List) entry.getValue();
            // Splits each parent's keys into chunks of 200: for 450 keys the batches are 200, 200
            // and 50, and a list of exactly 200 yields one batch.
            while (!list.isEmpty()) {
                List batch;
                if (list.size() < 200) {
                    batch = list;
                    list = Collections.emptyList();
                } else {
                    batch = list.subList(0, 200);
                    list = list.subList(200, list.size());
                }

                Folder parent;
                // The null key holds items whose parent folder was reported missing, so their job
                // gets a null parent.
                if (entry.getKey() != null) {
                    parent = ((FolderItem) entry.getKey()).getNode();
                } else {
                    parent = null;
                }

                final RemoveFromBinJob job = new RemoveFromBinJob(getBinFolder(), parent, (Key[]) batch.toArray(new Key[batch.size()]));
                job.prepare();

                // In direct builds the job runs inline; otherwise it is delayed and the sampler
                // throttles between batches.
                if (BuildConfig.directMode) {
                    job.runDirect();
                } else {
                    job.runWithDelay();
                    Diagnostics.getMonitor().getSampler().throttle(10);
                }
            }
        }
        return null;
    }

    /**
     * Maps parent FolderItem (or null) to a list of item keys. getParentNode(0) serves as a probe:
     * if it reports the item deleted, the item is grouped anyway, while any other ItemException
     * propagates unchecked through sneakyThrow.
     */
    private HashMap groupByParent(List entries) {
        try {
            final HashMap groups = new HashMap();
            final ItemEnumeration e = new ItemEnumeration(entries);
            while (e.hasMoreElements()) {
                final ItemRef ref = e.nextItem();
                try {
                    final BaseItem item = ref.asItem();
                    item.getParentNode(0);
                    addToGroup(groups, item);
                } catch (ItemException e1) {
                    if (e1.isDeleted()) {
                        // deleted items are grouped as well
                        addToGroup(groups, ref.asItem());
                    } else {
                        throw e1;
                    }
                }
            }
            return groups;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    protected DeleteMode resolveDeleteMode(DeleteMode defaultMode, ItemRef ref, DeleteMode defaultForStore) {
        return defaultForStore;
    }

    protected RemoveFromBinJob createRemoveOperation(Key[] keys, LinkKey[] linkKeys, DeleteMode mode, long timestamp) {
        assert mode == DeleteMode.REMOVE_FROM_BIN;
        throw new RuntimeException();
    }

    /**
     * A missing parent becomes the null key, which HashMap accepts; other lookup failures are
     * rethrown unchecked.
     */
    private void addToGroup(final HashMap groups, BaseItem item) {
        try {
            FolderItem parent = null;
            try {
                parent = item.getParentFolder();
            } catch (ItemException e) {
                if (!e.isMissing()) {
                    throw e;
                }
            }

            // Creates each parent's list on first use; keys are appended in enumeration order.
            ArrayList sublist = (ArrayList) groups.get(parent);
            if (sublist == null) {
                sublist = new ArrayList();
                groups.put(parent, sublist);
            }
            sublist.add(item.getItemKey());
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public BaseItem findByItem(Key key) {
        // Looks the key up through the factory, scoped by this bin's own key; wrapEntry delegates
        // here.
        return (BaseItem) getFactory().lookup(getKey(), key);
    }

    @Override
    public Key getKey() {
        return getItemKey();
    }

    @Override
    public String getFlagError(AccessFlag flag) {
        return Messages.getString("MRecycleBin.CannotInsert");
    }

    @Override
    public String getDisplayName(boolean noAggregatedNames) {
        return Messages.getString("MRecycleBin.Trash");
    }

    @Override
    public ItemHandle wrapEntry(Key key) {
        return findByItem(key);
    }

    @Override
    protected BaseTransaction deleteEntries(Key[] itemKeys, LinkKey[] linkKeys, DeleteMode mode, long timestamp) {
        return createRemoveOperation(itemKeys, linkKeys, mode, timestamp);
    }

    @Override
    public FileStore getStore() {
        return getBinFolder();
    }

    /**
     * Rethrows a checked exception from a method that does not declare it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original checked exception is thrown as is; the
        // RuntimeException return type only lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }
}
