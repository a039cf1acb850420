/*
 * Wraps a Folder store node as a browsable container: it lists, counts and resolves children,
 * imports and creates entries, and copies, moves, deletes and restores items through store jobs.
 * Child listings pass through activate first, so that loading is scheduled, and each listing or
 * count hands the node the one lazily created child callback. Copies and moves are cut into
 * batches; each batch job returns source-to-target folder key pairs, and the method then recurses
 * into those folders to transfer their children. Deletions first sort items into bin, direct and
 * remove-from-bin lists, then recurse into subfolders, and then run one batched transaction per
 * list. lastResult is shared by imports and name lookups as a one-entry cache of the last child.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import lombok.SneakyThrows;

/**
 * Base implementation of a folder item.
 */
@SuppressWarnings({ "unchecked" })
public abstract class FolderItem extends BaseItem implements ContainerItem, Listable {

	// Created on first use by getChildCallback and then reused, so folder events and every listing
	// or count on the node report to the same object.
	private ChildCallback childCallback;
	
	// Both constructors only pass through to the base class; this class sets up no state of its
	// own here.
	public FolderItem(EntryNode handle) {
		super(handle);
	}
	
	public FolderItem() {
		super();
	}

	// Every node access in this class goes through this cast, so a store node that is not a Folder
	// fails here with a ClassCastException.
	public Folder getNode() {
		return (Folder) super.getStoreNode();
	}
	
	// Calls super.getChildNode2 rather than getChildNode2, because the override at the end of the
	// class delegates back to this method and would recurse without end.
	public synchronized FolderItem getChildNode(int timeout) {
		return (FolderItem) super.getChildNode2(timeout);
	}
	
	// Calls super.getChildSlot for the same reason: the getChildSlot override below forwards here.
	public synchronized FolderItem getChildItem(int timeout) {
		return (FolderItem) super.getChildSlot(timeout);
	}
	
	@Override
	public String getDisplayName(boolean graphical) {
		// The graphical flag is ignored; the base class is always asked for the graphical form.
		return super.getDisplayName(true);
	}
	
	@Override
	public void onItemEvent(ItemSource src, ItemEvent ev, Object hint) {
		// Folder sources notify the child callback before the base class handles the event, so
		// load tracking sees the change first.
		if (src instanceof Folder) {
			getChildCallback().folderChanged((Folder)src);
		}
		super.onItemEvent(src, ev, hint);
	}
	
	/**
	 * Lazily creates the callback that tracks the loading of the children.
	 */
	protected synchronized ChildCallback getChildCallback() {
		// The method is synchronized, so two threads racing here still end up sharing one callback
		// instance.
		if (childCallback == null) {
			childCallback = new ChildCallback(this);
		}
		return childCallback;
	}

	// Returns only the last name segment of the node's path; the error messages in this class use
	// it.
	public String getNameString() {
		return getPath().getName();
	}
	
	@Override
	protected boolean canDescend() throws ItemException {
		// The base answer wins. Otherwise the folder can still be descended into when sharing is
		// enabled and any child item is a share owner.
		if (super.canDescend()) {
			return true;
		}
		try {
			if (Kernel.getInstance().getSettings().isSharingEnabled()) {
				
				// Est-ce qu'il a des partages?
				List children = getChildList(isFolderSelf());
				
				// Children whose asItem call fails are skipped rather than ending the scan, so one
				// broken entry cannot hide a share owner listed after it. A locked folder reports
				// false.
				for (Iterator it = children.iterator(); it.hasNext(); ) {
					ItemRef handle = (ItemRef)it.next();
					
					try {
						if (handle.asItem().isShareOwner()) {
							return true;
						}
					} catch (ItemException e) {
						continue;
					}
				}
			}
			return false;
			
		} catch (ItemLockedException e) {
			return false;
		}
	}
	
	protected Key getDefaultEntry() {
		return null;
	}
	
	// The folder's own policy is preferred. Without one, the node's handler is cast to ParentRef
	// and asked for its policy, so the handler must be a ParentRef in that case.
	public final Policy getPolicy() {
		Policy p = getOwnPolicy();
		if (p == null) {
			return ((ParentRef)getNode().getHandler()).getPolicy();
		} else {
			return p;
		}
	}
	
	/**
	 * Import a local file into this folder.
	 * 
	 * @param file The local file to import
	 * @param newName The name to give the file in the folder (may be different
	 * from the local name).
	 * @param options
	 * @param overwrite
	 * @param async
	 * @return The key of the imported file.
	 */
	public Key importFile(File file, String newName, ActionOptions options, 
			boolean overwrite, boolean async) throws IOException,
				ItemException, LockException, WrappedException {
		
		// The FileAccess is disposed in the finally block once ImportJob.create returns or throws,
		// before prepare and the run. StoreException is mapped, CopyException is wrapped with a
		// false flag and ImportException with the default.
		FileAccess access = new FileAccess(file);
		ItemName name = ItemName.of(newName);
		ImportJob job;
		try {
			job = ImportJob.create(getKernel().getSession(), getNode(), null, name, access, options, overwrite, true);
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		} catch (CopyException e) {
			throw new WrappedException(e, false);
		} catch (ImportException e) {
			throw new WrappedException(e);
		} finally {
			access.dispose();
		}
		job.prepare();
		if (async) {
			job.runAsync();
		} else {
			job.runSync();
		}
		// The cache is set to the imported entry, so a lookup of the same name right after the
		// import can be served from lastResult.
		lastResult = (BaseItem) wrapEntry(job.getKey());
		return job.getKey();
	}

	@SneakyThrows
	public BaseItem importContent(ItemName name, ContentSource source, int size, ContentType contentType, boolean overwrite, ActionOptions options) {
		// Runs the import synchronously and returns the cached wrapper. @SneakyThrows lets the
		// checked exceptions from the job escape without being declared.
		try {
			ImportJob job = ImportJob.create(getKernel().getSession(), getNode(), null, name, source, options, overwrite, true);
			job.prepare();
			job.runSync();
			lastResult = (BaseItem) wrapEntry(job.getKey());
			return lastResult;
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	// Delegates with no callback, options or stream id, and with true for the overwrite argument;
	// the returned job has only been submitted.
	public ImportJob uploadFile(final FileEntry upload) throws IOException, ItemException, LockException, CopyException {
	    return createItem(upload, null, null, null, true);
	}
	
	// Submits the job and returns at once, so the caller must use the returned job or its callback
	// to learn when the upload ends.
	public ImportJob createItem(FileEntry upload, ProgressCallback callback, ActionOptions options, Long streamId, boolean overwrite) throws IOException, ItemException, LockException, CopyException {
		try {
	    	ImportJob job = ImportJob.create(getKernel().getSession(), getNode(), streamId, ItemName.of(upload.getName()), upload, options, false, overwrite);
	    	job.setCallback(callback);
	    	job.submit();
	    	return job;
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	// Same submit-and-return pattern as createItem, but through a MoveJob on the node cast to
	// FileStore, with a last access of 0 and no content type.
	public BaseTransaction createEntry(FileKey source, final FileEntry externalFile, boolean conflict, ProgressCallback callback, ActionOptions options, Long streamId, boolean overwrite) throws IOException, ItemException, LockException, CopyException {
		try {
			BaseTransaction job = MoveJob.create(getKernel().getSession(), (FileStore) getNode(), streamId, source, conflict, externalFile, 0, null, overwrite, options);
			job.setCallback(callback);
			job.submit();
			return job;
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		}		
	}
	
	// Runs the MoveJob synchronously. The content is disposed here only when create throws and no
	// job exists; once a job was created, it is not disposed here.
	public void addEntry(FileKey source, ContentSource content, boolean overwrite, int lastAccess, ContentType type, ActionOptions options) throws IOException, ItemException, LockException, CopyException {
		BaseTransaction job = null;
		try {
			job = MoveJob.create(getKernel().getSession(), (FileStore) getNode(), null, source, overwrite, content, lastAccess, type, true, options);
			job.prepare();
			job.runSync();
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		} finally {
			if (job == null) {
				content.dispose();
			}
		}
	}

	// Item and store access errors are swallowed, so a failed refresh posts no event. An interrupt
	// is re-flagged on the thread instead of being lost.
	@Override
	public void refresh() {
		try {
			getNode().refresh();
			Diagnostics.instance().events().post(null, this.getSource(), this);
		} catch (ItemException e) {
		} catch (StoreAccessException e) {
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
	
	// Feeds the handler slices of batchSize with last=false, then the remainder with last=true,
	// and returns only that final call's transaction. For 250 nodes and a batch size of 100 it
	// sends 0–99, then 100–199, then the last 50. When cursors are given they are cut in step, so
	// they must be at least as many as the nodes.
	private BaseTransaction batchTransfer(int batchSize, List nodes, ItemName[] targetCursors, final BatchTransfer handler) throws ItemException {

		while (nodes.size() > batchSize) {
			ItemName[] targets = null;
			if (targetCursors != null) {
				targets = (ItemName[])ArrayUtils.copyRange(targetCursors, 0, new ItemName[batchSize]);
				targetCursors = (ItemName[])ArrayUtils.copyRange(targetCursors, batchSize, new ItemName[targetCursors.length - batchSize]);
			}
			final List slice = nodes.subList(0, batchSize);
			// subList gives views over the caller's list, so the list must not be changed
			// structurally while batching.
			nodes = nodes.subList(batchSize, nodes.size());
			handler.transfer(slice, targets, false);
		}
		return handler.transfer(nodes, targetCursors, true);
	}
	
	// Links go to receiveLinks. Other items are copied only when their in-bin state matches this
	// folder's. The remaining map is then walked to copy each source folder's children into its
	// new target folder. The last non-null subtransaction becomes the result.
	protected BaseTransaction copyTo(final Session session, Monitor monitor, ItemName[] targetCursors, ItemRef... nodeHandles) throws ItemException, ForbiddenException {
		
		BaseTransaction transaction = null;
		if (monitor != null) {
			monitor.setSubTask(Messages.getString("task.copying.to.plural", Integer.valueOf(nodeHandles.length), getPath()));
		}
		ItemRef.validate(nodeHandles);
		final LinkRef[] links = ItemRef.asLinks(nodeHandles);
		if (links.length > 0) {
			receiveLinks(session, LinkRef.toLinkKeys(links));
		}
		
		if (nodeHandles.length > links.length) {
			ArrayList items = new ArrayList(nodeHandles.length - links.length);
			for (ItemRef h : nodeHandles) {
				if (h instanceof LinkRef) continue;
				BaseItem item = h.asItem();
				item.getChildNode2(0);
				if (item.isInBin() == isInBin()) {
					items.add(item.getStoreNode());
				}
			}
	
			// Filled by the batch jobs: each key is a source folder key and each value the target
			// folder key it was copied to, as read by the lookups below.
			Map remaining = new HashMap();
			transaction = copyBatch(session, remaining, targetCursors, items);
				
			for (Iterator it = remaining.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				FolderItem to = (FolderItem) getFactory().lookup(getKey(),  (Key)entry.getValue());
	
				FolderItem from = (FolderItem) getFactory().lookup(getKey(), (Key)entry.getKey());
				List sublist = from.listChildrenWithin(from.isInBin(), true, 0);
	
				// The recursive copy passes null cursors, so children keep the names the task
				// gives them.
				BaseTransaction subtransaction = to.copyTo(session, monitor, null, (ItemRef[])sublist.toArray(new ItemRef[sublist.size()]));
				if (subtransaction != null) {
					transaction = subtransaction;
				}
			}
		}
		
		if (monitor != null) {
			// The monitor advances by every handle passed in, links included, not only by the
			// items that were copied.
			monitor.worked(nodeHandles.length);
			monitor.check();
		}
		return transaction;
	}

	// Copies use slices of at most 100 items; the handler calls copyChunk with the shared entries
	// map.
	private BaseTransaction copyBatch(Session session, Map entries, ItemName[] targetCursors, List items) throws ItemException {
		return batchTransfer(100, items, targetCursors, new CopyHandler(this, session, entries));
	}
	
	// The TransferTask works out the nodes to copy with their target cursors and keys. When it
	// yields no nodes, nothing runs and null is returned. Otherwise the job's results are merged
	// into entries so that copyTo can recurse into copied folders.
	BaseTransaction copyChunk(final Session session, Map entries, ItemName[] cursors, List items) throws ItemException {

		assert(items.size() <= 100);
		
		TransferTask task = new TransferTask(session, this, cursors, items, null);
		task.execute();
		
		final FileNode[] fileNodes = (FileNode[])task.getNodes().toArray(new FileNode[0]);
		final ItemName[] targetCursors2 = (ItemName[])task.getCursors().toArray(new ItemName[0]);
		final Key[] targetKeys = (Key[])task.getKeys().toArray(new Key[0]);
		
		if (fileNodes.length > 0) {
			BatchCopyJob job = new BatchCopyJob(getKernel().getSession(), getNode(), targetCursors2, targetKeys, fileNodes);
			job.plan();
			job.prepare();
			job.runSync();
			entries.putAll(job.getResults());
			return job;
		}
		return null;
	}

	/**
	 * Links cannot be received by this folder.
	 */
	protected BaseTransaction receiveLinks(Session session, final LinkKey[] links) throws ItemException, ForbiddenException {
		
		// An empty array is accepted and returns null. Any link makes this folder refuse the whole
		// call.
		if (links.length > 0) {
			throw new ForbiddenException(Messages.getString("Error.MParent.receivelinks.error", getNameString()));	
		}
		
		return null;
	}

	// Same as transferItems without target cursors; the resulting transaction is dropped.
	public final void transfer(Session session, TransferMode type, ActionOptions options, ItemRef[] nodeHandles) throws CrossFolderException, ItemException, ForbiddenException {
		transferItems(session, type, options, null, nodeHandles);
	}
	
	/**
	 * @param targetCursors 
	 * @param nodeHandles - Les noeuds à traiter dans cet appel
	 * @return
	 */
	public BaseTransaction transferItems(Session session, TransferMode type, ActionOptions options, ItemName[] targetCursors, ItemRef[] nodeHandles) 
		throws CrossFolderException, ItemException, ForbiddenException {
		
		// Target cursors, when present, must match the handles one for one and are only allowed
		// when no handle is a link.
		assert(targetCursors == null || ItemRef.asLinks(nodeHandles).length == 0);
		if (nodeHandles.length == 1 && nodeHandles[0].getKey().equals(getFileKey())) {
			throw new ForbiddenException(Messages.getString("Error.FileMovement.error.self", getPath()));
		}
		
		assert(targetCursors == null || targetCursors.length == nodeHandles.length);
		if (targetCursors != null) {
			for (ItemName c : targetCursors) assert(c != null);
		}

		// Each handle is resolved before any work starts, so a handle that cannot be resolved
		// fails the call before anything has been transferred.
		for (ItemRef ref : nodeHandles) {
			ref.asItem();
		}
		
		if (type == TransferMode.LINK) {
			return receiveLinks(session, LinkRef.toLinkKeys(nodeHandles));
		}
		
		// A folder may not be moved or copied into itself or into one of its own descendants;
		// links skip this check.
		for (ItemRef h : nodeHandles) {
			if (h instanceof LinkRef) continue;
			BaseItem item = h.asItem();
			item.getChildNode2(0);
			if (item instanceof FolderItem) {
				if (isInside((FolderItem) item)) {
					throw new ForbiddenException(Messages.getString("Error.FileMovement.error.child", item.getPath(), getPath()));
				}
				if (this.getFileKey().equals(item.getFileKey())) {
					throw new ForbiddenException(Messages.getString("Error.FileMovement.error.self", item.getPath()));
				}
			}
		}
		
		if (type == TransferMode.COPY) {
			// The options object is passed where copyTo expects its progress monitor.
			return copyTo(session, options, targetCursors, nodeHandles); 
		} else {
			assert(type == TransferMode.MOVE);
			
			FolderItem srcParent = null;
			// All handles must share one source parent; this is only checked by assertions, and
			// the first handle's parent is used.
			for (ItemRef h : nodeHandles) {
				if (srcParent == null) {
					srcParent = (FolderItem) h.getParentFolder();
				} else {
					assert(srcParent == h.getParentFolder()) : srcParent + "," + h.getParentFolder(); 
				}
			}
			assert(srcParent != null);
			
			// A move is only carried out when this folder's parent reference equals the first
			// handle's. Otherwise CrossFolderException is thrown so the caller can handle the
			// cross-folder case.
			if (getParentRef().equals(nodeHandles[0].getParentRef())) {
				return moveItemsFrom(srcParent, session, targetCursors, nodeHandles);
				
			} else {
				throw new CrossFolderException();
			}
		}
	}
	
	protected BaseTransaction moveItemsFrom(FolderItem srcParent, Session session, ItemName[] targetCursors, ItemRef... nodeHandles) throws ItemException {
		// Moving within the same folder or onto the same node does nothing and returns null. Link
		// handles contribute their link targets; other handles contribute their store nodes.
		if (srcParent != this && !srcParent.getNode().equals(getNode())) {
			List links = new ArrayList(ItemRef.countLinks(nodeHandles));
			List items = new ArrayList(nodeHandles.length - links.size());
			for (ItemRef h : nodeHandles) {
				if (h instanceof LinkRef) {
					links.add(((LinkRef) h).getLinkKey().getTarget());
				} else {
					BaseItem item = h.asItem();
					item.getChildNode2(0);
					items.add(item.getStoreNode());
				}
			}
			
			// Filled by the batch jobs with source folder keys mapped to their target folder keys;
			// each pair is then recursed into so that the folder's children follow it.
			Map remaining = new HashMap();
			BaseTransaction transaction = moveBatch(session, remaining, srcParent.getNode(), targetCursors, items, links);
			List emptied = new ArrayList();
			
			for (Iterator it = remaining.entrySet().iterator(); it.hasNext();) {
				Map.Entry entry = (Map.Entry) it.next();
				FolderItem to = (FolderItem) getFactory().lookup(getKey(), (Key)entry.getValue());
				
				FolderItem from = (FolderItem) getFactory().lookup(getKey(), (Key)entry.getKey());
				List sublist = from.getChildList(from.isInBin());
				
				BaseTransaction subtransaction = to.moveItemsFrom(from, session, null, (ItemRef[])sublist.toArray(new ItemRef[sublist.size()]));
				if (subtransaction != null) {
					transaction = subtransaction;
				}
				try {
					// A source folder that is empty after its children moved is queued here for
					// removal from the source parent.
					if (from.getNode().isEmpty()) {
						emptied.add(new ItemWrapper(from));
					}
				} catch (StoreAccessException e) {
					throw ExceptionMapper.map(e);
				}
			}
			
			// Remove the source folders that were left empty by the move.
			BaseTransaction cleanup;
			try {
				// deleteAll uses the default move-to-bin mode. A LockException only drops the
				// cleanup and does not fail the move; the result is then the cleanup transaction,
				// the last subtransaction, or the batch transaction, in that order of preference.
				cleanup = srcParent.deleteAll(null, false, emptied);
			} catch (LockException e) {
				cleanup = null;
			}
			if (cleanup != null) {
				transaction = cleanup;
			}
			return transaction;
		}
		return null;
	}
	
	// Moves use slices of up to 1000 items, ten times the copy slice; the links list reaches every
	// chunk through the handler.
	private BaseTransaction moveBatch(Session session, Map entries, Folder source, ItemName[] targetCursors, List items, List links) throws ItemException {
		return batchTransfer(1000, items, targetCursors, new MoveHandler(this, session, entries, source, links));
	}
	
	// Returns null when the task leaves neither file nodes nor link keys. Otherwise it runs a
	// BatchMoveJob from source to this node synchronously and merges its move results into entries
	// for the recursion in moveItemsFrom.
	final BaseTransaction moveChunk(Session session, Map entries, Folder source, ItemName[] cursors, List items, List links) throws ItemException {
		
		assert(items.size() <= 1000);
		
		TransferTask task = new TransferTask(session, this, cursors, items, links);
		task.execute();
		
		final FileNode[] fileNodes = (FileNode[])task.getNodes().toArray(new FileNode[0]);
		final LinkKey[] linkKeys = (LinkKey[])task.getLinkKeys().toArray(new LinkKey[0]);
		final ItemName[] targetCursors2 = (ItemName[])task.getCursors().toArray(new ItemName[0]);
		final Key[] targetKeys = (Key[])task.getKeys().toArray(new Key[0]);
		
		if (fileNodes.length <= 0 && linkKeys.length <= 0) {
			return null;
		}
		try {
			BatchMoveJob job = new BatchMoveJob(getKernel().getSession(), source, getNode(), fileNodes, linkKeys, targetCursors2, targetKeys);
			job.plan();
			job.prepare();
			job.runSync();
			entries.putAll(job.getMoveResults());
			return job;
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	@Override
	public ItemName getPath() {
		return getNode().getName();
	}
	
	
	/**
	 * Shortcut for getItem without waiting.
	 * @param name
	 * @return
	 */
	public FileItem getItemByName(String name) {
		// Like getItem, this runs a CreateJob synchronously for the name, with a timeout of 0.
		return getItem(new ItemName(name), 0);
	}
	
	/**
	 * Creates the named item and waits for the creation to complete.
	 * 
	 * @param name - Le nom de l'item désiré
	 * @param timeout10ths - Temps d'attente passé à la création.
	 * 
	 * @return L'item demandé.
	 */
	public FileItem getItem(ItemName name, long timeout10ths) {
		// Runs the create synchronously with flags 0 and a fresh DefaultCallback.
		return createItemWith(name, timeout10ths, 0, new DefaultCallback());
	}
	
	// runAsync lets the method return the wrapped key while the create may still be running, so
	// the item may not be ready yet.
	public FileItem newItem(ItemName name) {
		CreateJob job = startCreate(name, 0, 0, null);
		job.runAsync();
		return (FileItem) wrapEntry(job.getKey());
	}
	
	// runSync blocks until the create job has run, so the returned wrapper refers to a finished
	// entry.
	public FileItem createItemWith(ItemName name, long timeout10ths, long flags, ProgressCallback callback) {
		
		CreateJob job = startCreate(name, timeout10ths, flags, callback);
		job.runSync();
		return (FileItem) wrapEntry(job.getKey());
	}
	
	@SneakyThrows
	public CreateJob startCreate(ItemName name, long timeout10ths, long flags, ProgressCallback callback) {
		
		// Submits only; createItemWith and newItem decide whether to run the job synchronously or
		// not. The callback may be null.
		try {
			CreateJob job = new CreateJob(getNode().getKey(), getNode(), name, timeout10ths, flags);
			job.setCallback(callback);
	    	job.submit();
	    	return job;
	    	
		} catch (StoreException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	@Override
	public boolean isShared() throws ItemException {
		try {
			return getNode().isShared();
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}

	/**
	 * @return true, un dossier peut contenir des enfants
	 */
	@Override
	public boolean allowsChildren() { return true; }
	
	@Override
	public boolean isTransferable() {
		return true;
	}

	/**
	 * Passes the visitor to every child of this folder.
	 * 
	 * @return always null.
	 */
	@Override
	public TaskItem acceptVisitor(ItemVisitor visitor, long timeout) {
		
		// Only children outside the bin are visited. An IOException from a child is reported as
		// FAILED with no item, and a VisitException is ignored, so one failing child does not stop
		// the others.
		getChildNode(0);
		final Collection children = getChildren(false);
		
		Iterator i = children.iterator();
		while (i.hasNext()) {
			BaseItem child = (BaseItem) i.next();
			try {
				child.acceptVisitor(visitor, timeout);
				
			} catch (IOException e) {
				if (visitor != null) {
					visitor.report(null, Status.FAILED, e);
				}
			} catch (VisitException vx) {
			}
		}
		return null;
	}
	
	// NotFoundException means absent. An interrupt is re-flagged and then rethrown unchecked, so
	// the caller does not get a false answer for an interrupted check.
	public boolean exists(ItemName name) {
		try {
			getChildOrThrow(name);
			return true;
			
		} catch (NotFoundException e) {
			return false;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			throw new RuntimeException(e);
		}
	}

	public BaseItem getChildOrThrow(ItemName name) throws NotFoundException, InterruptedException {
		return resolve(new ItemNameFilter(name));
	}
	
	// One-entry cache holding the last child returned by resolve, or the last entry imported
	// through importFile or importContent.
	private BaseItem lastResult;
	
	// On a cache hit, the cached child is rebound to this node and its root key before being
	// returned. On a miss, the node is searched, the result wrapped and cached, and a name error
	// becomes NotFoundException; each miss replaces the cache.
	public BaseItem resolve(ItemNameFilter name) throws NotFoundException {
		
		BaseItem child = lastResult;
		if (isCachedMatch(name, child)) {
			child.bindTo(getNode().getRootKey(), getNode());
			return child;
		} else {
			try {
				FileNode n = getNode().findNode(name);
				lastResult = getFactory().wrapNode(n);
				return lastResult;
				
			} catch (ItemNameException e) {
				throw new NotFoundException(e, this);
			}
		}
	}

	// A hit needs three conditions: the filter matches the cached child's node, the cached item's
	// file key reference equals this folder's file key, and the node's rights permit the child.
	// Any ItemException counts as a miss.
	private boolean isCachedMatch(ItemNameFilter name, BaseItem child) {
		try {
			if (child != null && name.matches(child.getStoreNode())) {
				if (lastResult.getFileKeyRef().equals(getFileKey())) {
					if (getNode().getRights().permits(child.getFileKey())) {
						return true;
					}
				}
			}
			return false;
		} catch (ItemException e) {
			return false;
		}
	}
	
	// Uses Long.MAX_VALUE as the timeout, so the readiness wait below has no practical limit.
	public BaseItem getByPath(FilePath path) {
		return getByPathTimeout(path, Long.MAX_VALUE);
	}
	
	@SneakyThrows
	public BaseItem getByPathTimeout(FilePath path, long timeout) {
		
		// Resolves one segment per call. For a/b/c, "a" is resolved here, then a handles b/c, then
		// b handles c. An empty path returns this folder.
		if (path.length() == 0) {
			return this;
		}
		assert(path.length() > 0);
		
		ItemName name = path.head();
		BaseItem item = resolve(new PathQueryWithTimeout(name, timeout));
		
		if (path.length() == 1) {
			// In bin-enabled builds, a final StoreFile segment must become ready within the
			// timeout, or the name is reported as not found. Any other item is returned as it is.
			if (BuildConfig.useBin) {
				if (item instanceof StoreFile) {
					StoreFile child = (StoreFile)item;
					if (child.isReady(timeout)) {
						return child;
					} else {
						throw new NotFoundException(name, this);
					}
				} else {
					return item;
				}
			} else {
				return item;
			}
		}
		assert(path.length() >= 2);
		
		// A middle segment that is not a folder cannot be descended into, so its name is reported
		// as not found.
		if (item instanceof FolderItem) {
			return ((FolderItem)item).getByPathTimeout(path.tail(), timeout);
		} else {
			throw new NotFoundException(name, this);
		}
	}

	/** 
	 * Loads the necessary elements associated with the current folder to list
	 * its contents.
	 */
	public void activate() {
		
		// Only the node fetch is done under the lock; counting and scheduling happen outside it. A
		// failed fetch hands the folder to an ErrorActivator task and returns.
		Folder gc = null;
		synchronized (this) {
			try {
				gc = getNode();
			} catch (ItemException e) {
				getScheduler().submit(new ErrorActivator(this));
				return;
			}
		}

		// Loading is scheduled only while the node is not loaded yet. The entry count, taken with
		// the child callback, is given to the ActivateHandler. A store access error skips the
		// scheduling without reporting.
		if (!gc.isLoaded()) {
			try {
				int total = gc.countEntries(true, getChildCallback());
				Services.scheduler.schedule(0L, 2000, new ActivateHandler(this, gc, total));
			} catch (StoreAccessException e) {
			}
		}
	}
	
	/**
	 * Waits until the node has loaded its children.
	 */ 
	public void awaitLoading(int timeout) {
		// Goes through getChildNode with the same timeout before waiting on the node itself.
		getChildNode(timeout).getNode().awaitLoading(timeout);
	}
	
	public ArrayList getLinkNames() {
		LinkSet links = getNode().getLinkSet();
		// Null means the node has no link set, which differs from an empty list for a set without
		// keys.
		if (links == null) {
			return null;
		}
		
		LinkKey[] keys = links.getKeys();
		ArrayList out = new ArrayList(keys.length);
		for (LinkKey k : keys) {
			out.add(k.getName());
		}
		
		return out;
	}

	/**
	 * Visits the entries of this folder through a handler.
	 */
	public void forEachChild(boolean includeFolders, final ChildVisitor visitor) {
		// Entries are walked from the node's root key, and the handler applies the includeFolders
		// flag for the visitor.
		ForEachHandler handler = new ForEachHandler(this, visitor, includeFolders);
		this.getNode().forEachEntry(getNode().getRootKey(), handler);
	}
	   
	public final List listChildrenWithin(final boolean showHidden, boolean links, int timeout) {

		try {
			// Waits at most the timeout. On a timeout it only logs and goes on, so callers may get
			// just the children loaded so far. activate is not called here.
			getNode().awaitLoading(timeout);
		} catch (TimeoutException2 e) {
			log.warn("Could not get all children of {} within {}ms, returning subset.", toString(), Integer.valueOf(timeout));
		}
		return collectStoredChildren(showHidden, links);
	}

	public final List listChildren(final boolean showHidden, boolean links) throws ItemException {
		// activate runs first so that loading is scheduled before the entries are read with the
		// child callback.
		activate();
		return collectChildren(showHidden, links);
	}
	
	@SneakyThrows
	public final List getChildren(boolean folders) {
		try {
			// A readable node schedules loading; otherwise the call blocks up to 3000 for loading,
			// and a timeout becomes an ItemException.
			if (getNode().isReadable()) {
				this.activate();
			} else {
				this.awaitLoading(3000);
			}
			List list = listChildren(folders, false);
			
			ArrayList out = new ArrayList(list.size());
			ItemEnumeration items = new ItemEnumeration(list);
			while (items.hasMoreElements()) {
				BaseItem i = items.nextItem().asItem();
				
				try {
					// Children that throw ignorable or recoverable errors are left out. Other
					// errors are rethrown, which @SneakyThrows allows despite the signature. Items
					// in the bin are kept only when folders is true.
					i.getChildSlot(0);
					
					if (folders || !i.isInBin()) {
						out.add(i);
					}
				} catch (ItemException e) {
					if (!e.isIgnorable() && !e.isRecoverable()) {
						throw e;
					}
				}
			}
			return out;
		} catch (TimeoutException2 e) {
			throw new ItemException(e.getMessage());
		}
	}
	
	private final List collectChildren(boolean folders, boolean links) throws ItemException {
		
		// Reads entries through the child callback with an empty type array. The factory's filter,
		// when present, wraps the collection before the keys are wrapped, and links are appended
		// only on request.
		Collection entries = fetchChildrenAsync(folders, getNode());
		ItemFilter filter = getFactory().getFilter();
		if (filter != null) {
			entries = new FilteredCollection(filter, this, entries);
		}
		List results = wrapChildren(entries);
		return links ? appendLinks(results) : results;
	}
	
	private final List collectStoredChildren(boolean folders, boolean links) {
		// Reads entries with null types and no callback, for callers that have already waited for
		// loading.
		Collection entries = fetchChildren(folders, getNode());
		ItemFilter filter = getFactory().getFilter();
		if (filter != null) {
			entries = new FilteredCollection(filter, this, entries);
		}
		List results = wrapChildren(entries);
		return links ? appendLinks(results) : results;
	}
	
	@SneakyThrows
	protected Collection fetchChildren(boolean folders, Folder node) {
		try {
			return node.listEntries(folders, (byte[])null);
			
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	protected Collection fetchChildrenAsync(boolean folders, Folder node) throws ItemException {
		try {
			// Unlike fetchChildren, this passes the shared child callback and an empty type array
			// rather than null.
			return node.listEntries(folders, getChildCallback(), new byte[0]);
			
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}

	public List getChildList(boolean showFolders) throws ItemException {
		// Always includes links, with the flag passed as the hidden-entries argument.
		return listChildren(showFolders, true);
	}
	
	@SneakyThrows
	public List listChildrenFiltered(boolean folder, byte... types) {
		// Loading is scheduled first; the byte types are passed through unchanged to the node's
		// listing, with no factory filter applied.
		activate();
		
		Collection entries;
		try {
			entries = getNode().listEntries(folder, getChildCallback(), types);
			
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
		return wrapChildren(entries);
	}
	
	protected List wrapChildren(Collection entries) {
		// Each key becomes an ItemWrapper on an EntryNode built from this node's key, kept in
		// iteration order; wrapping does not itself load the entries.
		List out = new ArrayList(entries.size());
		Iterator i = entries.iterator();
		while (i.hasNext()) {
			Key k = (Key)i.next();
			EntryNode handle = new EntryNode(getNode().getKey(), k);
			ItemRef wrapper = new ItemWrapper(this, handle);
			out.add(wrapper);
		}
		return out;
	}

	@Override
	public SortOrder getSortOrder() { return null; }
	
	// Adds to the given list and returns the same list: first the link set's own keys, then the
	// link keys of its child links.
	public List appendLinks(List out) {

		LinkSet links = getNode().getLinkSet();
		if (links != null) {
		    LinkKey[] keys = links.getKeys();
		    
		    for (LinkKey k : keys) {
		    	out.add(new LinkRef(this, k));
		    }
		    
		    ChildLink[] childLinks = links.getChildLinks();
		    for (ChildLink k : childLinks) {
		    	out.add(new LinkRef(this, k.getLinkKey()));
		    }
		    return out;
		    
		} else {
			return out;
		}
	}
	
	/**
	 * @return The number of children
	 */
	@Override
	public int countChildren() throws ItemException {
		// Counts entries through the child callback after scheduling loading; the in-bin state
		// serves as the hidden-entries flag.
		activate();
		try {
			return getNode().countEntries(isFolderSelf(), getChildCallback());
			
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	// Unlike countChildren and hasVisibleChildren, this does not call activate before asking the
	// node.
	public boolean hasChildren() throws ItemException {
		try {
			return getNode().hasEntries(isFolderSelf(), getChildCallback());
	
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	// Filter.DEFAULT is passed to restrict which entries count as visible.
	public boolean hasVisibleChildren() throws ItemException {
	    activate();
		try {
			return getNode().hasEntries(isFolderSelf(), getChildCallback(), Filter.DEFAULT);
			
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}

	// Counting with SizeStats.unlimited() as the limit covers the whole tree.
	@Override
	public SizeStats getSizeStats() throws ItemException {
		return computeStats(SizeStats.unlimited());
	}
	
	// The limit is set before counting; accumulateStats then asks shouldCount once per folder it
	// enters.
	public SizeStats computeStats(long limit) throws ItemException {
		activate();
		SizeStats stats = new SizeStats();
		stats.setLimit(limit);
		accumulateStats(stats);
		return stats;
	}
	
	private void accumulateStats(SizeStats stats) throws ItemException {
		if (stats.shouldCount()) {
			List entries = listChildren(isFolderSelf(), true);
			
			// Walks the listing with links included. Keys with element type 19 are skipped.
			// Folders recurse and then count as one folder. StoreFiles add one item and their
			// size. Any other item adds nothing, and a failing entry marks the stats incomplete.
			for (ItemEnumeration items = new ItemEnumeration(entries); items.hasMoreElements(); ) {
				ItemRef handle = items.nextItem();
				try {
					if (handle.getKey().getElementType() == 19) {
						continue;
					}

					BaseItem item = handle.asItem();
					
					if (item instanceof FolderItem) {
						// A folder whose key has element type 18 is logged with a stack trace but
						// still counted.
						if (handle.getKey().getElementType() == 18) {
							log.error("calculateSize", new Exception("Strange key: " + item + ", " + item.getFileKey() + ", " + handle.getKey()));
						}
						((FolderItem)item).accumulateStats(stats);
						stats.addFolder();
						
					} else {
						if (item instanceof StoreFile) {
							stats.addItems(1);
							stats.addSize(((StoreFile)item).getSize());
						}
					}
				} catch (ItemException e) {
					stats.setIncomplete(true);
				}
			}
		}
	}
	
	public boolean isFolderSelf() {
		// The in-bin state doubles as the hidden-entries flag in the listing and counting calls of
		// this class.
		return isInBin();
	}
	
	@Override
	public long getSize() throws ItemException {
		// Returns the number of entries, not a size in bytes.
		activate();
		
		try {
			return getNode().countEntries(isFolderSelf(), getChildCallback());
	
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	// Folders keep no cached size, so every call throws.
	@Override
	public long getCachedSize(long defaultValue) {
		throw new UnsupportedOpException();
	}
	
	@Override
	public String getCountDescription(long limit) throws ItemException {
	    
	    // A description is produced only for an unlimited request. For example, partial stats with
	    // one file of a given size give "> " followed by the one-item text and the formatted size
	    // in brackets.
	    if (limit == Long.MAX_VALUE) {
			SizeStats stats = this.getSizeStats();
			if (stats == null) {
				return null;
			}
			
	        if (stats.getItemCount() == 1) {
				return (stats.isPartial() ? "> " : "") 
					+ Messages.getString("MParent.oneitem")
					+ " (" +
					SizeFormat.format(stats.getSize()) +
					")";
			} else {
				String sFiles = Messages.getString("MParent.items", Long.valueOf(stats.getItemCount()));
				String sSpaces = new StringBuilder("(").append(SizeFormat.format(stats.getSize())).append(")").toString();
				// In the plural form, spaces become non-breaking spaces (U+00A0), so the count and
				// the size text do not break across lines; the one-item form is left as it is.
				return ((stats.isPartial() ? "> " : "") + sFiles).replaceAll(" ", "\u00a0")
					+ " " + sSpaces.replaceAll(" ", "\u00a0");
			}
		} else {
			return null;
		}
	}
	
	// Uses a NullListener as the monitor and passes track as the quiet flag. A LockException is
	// rethrown unchecked.
	public BaseTransaction delete(boolean track, ItemRef entry) {
		try {
			return deleteOne(new NullListener(), track, entry);
		} catch (LockException e) {
			throw new RuntimeWrapper(e);
		}
	}

	public final BaseTransaction deleteOne(ProgressMonitor monitor, boolean quiet, final ItemRef handle) {
		return deleteAll(monitor, quiet, Collections.singletonList(handle));
	}
	
	// Moves the items to the bin with the default retention; quiet ends up as the async argument
	// of deleteWithMode.
	public BaseTransaction deleteAll(ProgressMonitor monitor, boolean quiet, final List items) {

		return deleteWithMode(monitor, DeleteMode.MOVE_TO_BIN, DefaultSettings.getDefaultRetention(), quiet, items);
	}

	@SneakyThrows
	public BaseTransaction deleteWithMode(ProgressMonitor monitor, DeleteMode mode, long retention, boolean async, List items) {

		// Nothing is done for an empty list or mode NONE, nor for a move to the bin from a folder
		// that is already in the bin.
		if (items == null || items.size() <= 0) return null;
		if (mode == DeleteMode.NONE) return null;
		if (mode == DeleteMode.MOVE_TO_BIN && isInBin()) return null;
		
		ArrayList unlinks = new ArrayList();
		ArrayList restores = new ArrayList();
		ArrayList trashes = new ArrayList();
		ArrayList unlinkKeys = new ArrayList();
		ArrayList recursions = new ArrayList();
	
		ItemException unhandled = null;
		
		ItemEnumeration en = new ItemEnumeration(items);
		while (en.hasMoreElements()) {
			ItemRef handle = en.nextItem();
			
			// Bin link handles are not resolved; their link keys go straight into the
			// direct-delete batch.
			if (handle instanceof TrashRef) {
				unlinkKeys.add(((LinkRef)handle).getLinkKey());
				continue;
			}
			BaseItem item = handle.asItem();
			
			try {
				int timeout = 20000;
				// Each item gets up to 20000 to load before its delete mode is chosen. File items
				// are told they are about to be deleted before any job runs.
				item.getChildSlot(timeout);				
				
				if (item instanceof FileItem) {
					item.fireEvent(ItemEvent.ABOUT_TO_BE_DELETED, null);
				}

				DeleteMode choice = null;
				try {
					choice = item.chooseDeleteMode(mode);
					
				} catch (ItemException e) {
					// A failed mode choice is rethrown unless the request is REMOVE_FROM_BIN, or
					// the error is recoverable and the request is DIRECT. In those cases the
					// requested mode is used.
					if ((!e.isRecoverable() || mode != DeleteMode.DIRECT) && mode != DeleteMode.REMOVE_FROM_BIN) {
						throw e;
					}
					choice = mode;
				}
				
				choice = resolveDeleteMode(mode, handle, choice);
		
				switch (choice) {
				case DIRECT:
					unlinks.add(handle.getFileKey());
					break;
				case MOVE_TO_BIN:
					trashes.add(handle.getFileKey());
					break;
				case REMOVE_FROM_BIN:
					restores.add(handle.getFileKey());
					break;
				default:
					break;
				}		
	
				// Folders also have their contents deleted.
				if (item instanceof FolderItem) {
					// Folders are queued with their source and handled after the loop, so their
					// contents are deleted before the batches below run.
					recursions.add(new ItemWrapper(this, handle.getSource()));
				}

			} catch (ItemException e) {
				// An item that is already deleted still gets its key removed, from the bin or
				// directly depending on the request. Other errors are held and thrown only after
				// all batches ran, and the last one replaces earlier ones.
				if (e.isDeleted()) {
					if (mode == DeleteMode.REMOVE_FROM_BIN) {
						restores.add(handle.getFileKey());
					} else {
						unlinks.add(handle.getFileKey());
					}
					
				} else {
					unhandled = e;
				}
			}
		}
		
		BaseTransaction transaction = null;
		for (Iterator it = recursions.iterator(); it.hasNext();) {
			try {
				ItemRef ref = (ItemRef) it.next();
				FolderItem item = (FolderItem) ref.asItem();
				item.awaitLoading(20000);

				// Each subfolder's children are deleted with the mode chosen for the folder
				// itself. Hidden entries are included unless that mode is a move to the bin.
				DeleteMode choice = item.chooseDeleteMode(mode);
				choice = resolveDeleteMode(mode, ref, choice);
				boolean hidden = DeleteMode.MOVE_TO_BIN != choice;
				
				List children = item.listChildrenWithin(hidden, false, 0);
				BaseTransaction subtrans = item.deleteWithMode(monitor, choice, retention, async, children);
				if (subtrans != null && mode != DeleteMode.REMOVE_FROM_BIN) {
					// On ne veut pas remonter les évènements lors d'une restauration.
					transaction = subtrans;
				}
				
			} catch (ItemException e) {
				// Ignorable errors and already deleted folders are skipped; a loading timeout
				// becomes an ItemException.
				if (!e.isIgnorable() && !e.isDeleted()) {
					throw e;
				}
				
			} catch (TimeoutException2 e) {
				throw new ItemException(e);
			}		
		}
		
		if (monitor != null) {
			monitor.worked(items.size());
			
			String msg = Messages.getString("MParent.DeletingItems", items.size(), getDisplayName(true));
			monitor.setSubTask(msg);
			monitor.check();
		}

		// The bin batch runs first, then direct deletes together with the bin link keys, then
		// removals from the bin. Each batch gets the transaction so far and may replace it.
		transaction = deleteBatch(transaction, monitor, trashes, new ArrayList(), DeleteMode.MOVE_TO_BIN, retention, async);
		transaction = deleteBatch(transaction, monitor, unlinks, unlinkKeys, DeleteMode.DIRECT, retention, async);
		transaction = deleteBatch(transaction, monitor, restores, new ArrayList(), DeleteMode.REMOVE_FROM_BIN, retention, async);

		if (unhandled != null) {
			throw unhandled;
		}
		return transaction;	
	}

	/**
	 * Turns a removal from the bin that is not otherwise possible into a
	 * direct deletion when this folder is in the bin.
	 */
	protected DeleteMode resolveDeleteMode(DeleteMode mode, ItemRef handle, DeleteMode value) {
		
		// Example: removing from the bin an item whose chosen mode is NONE becomes a DIRECT delete
		// when the rights do not forbid it and this folder is itself in the bin. Every other case
		// returns the given value unchanged.
		if (mode == DeleteMode.REMOVE_FROM_BIN && value == DeleteMode.NONE) {
			if (!getNode().getRights().forbids(handle.getFileKey())) {
				if (isInBin()) {
					value = DeleteMode.DIRECT;
				}
			}
		}

		return value;
	}

	/*
	 * Deletes the elements in slices of at most 1000 entries.
	 */
	protected BaseTransaction deleteBatch(BaseTransaction output, ProgressMonitor monitor, List elements, ArrayList references, DeleteMode mode, long retention, boolean async) throws ItemException {
		// For 2500 keys, two 1000-key slices are deleted by recursive calls, and the last 500 are
		// deleted here together with the references; the slices get empty reference lists.
		// Removal-from-bin slices never become the returned transaction.
		while (elements.size() > 1000) {
			final List slice = elements.subList(0, 1000);
			elements = elements.subList(1000, elements.size());
			BaseTransaction subtrans = deleteBatch(output, monitor, slice, new ArrayList(), mode, retention, async);
			if (mode != DeleteMode.REMOVE_FROM_BIN) {
				output = subtrans;
			}
		}

		if (monitor != null) {
			monitor.check();
		}

		if (elements.size() > 0 || references.size() > 0) {
			// Runs the transaction synchronously, ignoring a CloseException. Removal from the bin
			// then also starts an async run and leaves output unchanged. Other modes become the
			// output and, in bin-enabled builds, also start an async run.
			BaseTransaction trans = deleteEntries((Key[])elements.toArray(new Key[0]), (LinkKey[])references.toArray(new LinkKey[0]), mode, retention);
			if (trans != null) {
				try {
					trans.runSync();
				} catch (CloseException e) {
				}

				if (mode == DeleteMode.REMOVE_FROM_BIN) {
					trans.runAsync();
					
				} else {
					output = trans;
				
					if (BuildConfig.useBin) {
						trans.runAsync();
						
					} else if (monitor != null && async) {
						// Without the bin, an async deletion with a monitor trims the cache with
						// the value 10.
						Diagnostics.instance().cache().trim(10);
					}
				}
			}
		}
		return output;
	}
	
	protected BaseTransaction deleteEntries(final Key[] unlinks, final LinkKey[] deletes, DeleteMode mode, long retention) throws ItemException {

		// Returns null when there are no keys and no link keys, so callers can skip empty batches.
		if (deletes.length == 0) {
			if (unlinks.length == 0) {
				return null;
			}
		}
		
		switch(mode) {
		case DIRECT:
			try {
				// Only direct deletion takes link keys; the other two modes assert that none were
				// passed.
				DeleteJob job = new DeleteJob(getNode(), unlinks, deletes);
				job.submit();
				return job;
				
			} catch (StoreAccessException e) {
				throw ExceptionMapper.map(e);
			}
			
		case MOVE_TO_BIN:
			assert(deletes.length == 0);
			// Moving to the bin from a folder that is already in the bin does nothing.
			if (isInBin()) {
				return null;
			}
			try {
				TrashRestoreTransaction trashRestore = TrashRestoreTransaction.createTrash(getKey(), getNode(), retention, unlinks);
				trashRestore.submit();
				return trashRestore;
				
			} catch (StoreAccessException e) {
				throw ExceptionMapper.map(e);
			}
			
		case REMOVE_FROM_BIN:

			try {
				assert(deletes.length == 0);
				// Removal from the bin goes through the kernel's trash root folder. It is loaded
				// with a timeout of 0 before its bin folder is given to the job, and task errors
				// are rethrown unchecked.
				RecycleBinFolder rootfolder = getKernel().getTrash();
				rootfolder.getChildNode(0);
				RemoveFromBinJob job = new RemoveFromBinJob(rootfolder.getBinFolder(), getNode(), unlinks);
				job.submit();
				return job;
			} catch (TaskException e) {
				throw new RuntimeWrapper(e);
			}
		}
		// Reached for any mode that none of the cases handles, such as NONE.
		throw new RuntimeWrapper();
	}

	public void createLink(LinkKey linkKey, ItemName linkName) {
		// Submits the link job and returns without waiting for it or reporting a result.
		LinkJob job = new LinkJob(getNode(), linkKey, linkName);
		job.submit();
	}
	
	/**
	 * Create a copy of the given item under this folder with the given name.
	 * 
	 * @throws ItemException
	 */
	public void createCopy(BaseItem source, ItemName targetCursor, JobMode mode) throws CrossFolderException, ItemException {
		
		try {
			BaseTransaction job = new TransferJob(source.getKey(), source.getFileKey(), getNode(), targetCursor);
			// When feature flags are enabled and a local-only StoreFile is copied to a flagged
			// target path from an unflagged source path, the TransferJob is set to EXECUTE and
			// then replaced by a ReplaceJob built from the file.
			if (FeatureFlags.isEnabled() && source instanceof StoreFile && ((StoreFile)source).isLocalOnly()) {
				if (FeatureFlags.isSet(PathUtil.toPath(targetCursor)) && !FeatureFlags.isSet(PathUtil.toPath(source.getPath()))) {
					FileSource inputSource = new FileSource((StoreFile)source);
					job.setMode(JobMode.EXECUTE);
					job = ReplaceJob.create(getKernel().getSession(), (FileKey) source.getStoreNode(), inputSource);
				}
			}
			// The requested mode is set on whichever job remains.
			job.setMode(mode);
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}

	@Override
	public ItemInfo[] listChildInfos(boolean folders) throws UnsupportedException, ItemException {
		// Lists with links included, then converts the handles into info records.
		List items = getChildList(folders);
		return ItemUtil.toInfos(items);
	}
	
	public ItemHandle wrapEntry(Key key) {
		ItemFactory factory = getFactory();
		return factory.handle(getNode(), key);
	}

	// Always false for folders.
	public boolean isDeletable() throws ItemException {
		return false;
	}
	
	public boolean isNavigable() {
		return true;
	}
	
	public void commitChanges() throws PermissionException, ItemException {
		// The node is cast to FileStore, so a folder node that is not a FileStore fails here with
		// a ClassCastException.
		try {
			((FileStore)getNode()).commit();
		} catch (StoreAccessException e) {
			throw ExceptionMapper.map(e);
		}
	}
	
	public void restore(boolean recursive, Collection handles) throws ItemException {
		// Restoring is asserted only for folders outside the bin.
		assert(!isInBin());
		
		if (handles.size() > 0) {
			// The handles are validated, then one snapshot transaction restores all their keys and
			// runs synchronously before any recursion.
			ItemRef.validateAll(handles);
			TrashRestoreTransaction trans;
			try {
				trans = TrashRestoreTransaction.createFromSnapshot(getKey(), getFileKey(), 0, ItemRef.keysOf(handles));
				
			} catch (StoreAccessException e) {
				throw ExceptionMapper.map(e);
			}
			trans.submit();
			trans.runSync();
			
			if (recursive) {
				for (Iterator i = handles.iterator(); i.hasNext(); ) {
					ItemRef handle = (ItemRef)i.next();
					// Recursion restores each restored folder's full listing, hidden entries
					// included and links excluded.
					if (handle.getFileKey().isFolder()) {
						FolderItem folder = (FolderItem) handle.asItem();
						folder.restore(true, folder.listChildren(true, false));
					}
				}
			}		
		}
		// A RESTORED history entry is recorded for each file item among the handles; an empty
		// collection records nothing.
		for (Iterator i = handles.iterator(); i.hasNext(); ) {
			ItemRef handle = (ItemRef)i.next();
			BaseItem item = handle.asItem();
			if (item instanceof FileItem) {
				Diagnostics.instance().history().record(item.getStoreNode(), null, ItemEvent.RESTORED);
			}
		}
	}

	/**
	 * Return a name based on the given name that does not exist yet in this folder.
	 */
	public ItemName makeUniqueName(String name) {
		ItemName aside = ItemName.of(name);
		
		try {
			// Replaces the name with its nextName() for as long as an entry with that name
			// exists. An item error falls back to a fixed message name.
			while (exists(aside)) {
				aside = aside.nextName();
			}
		} catch (ItemException e) {
			aside = ItemName.of(Messages.getString("MParent.9"));
		}
		
		return aside;
	}

	// Covariant accessors of the base class.
	@Override
	public ItemHandle getChildNode2(int timeout) {
		// Routes the base class's untyped accessors to this class's typed versions, which call the
		// base implementations directly; this avoids recursion.
		return getChildNode(timeout);
	}

	@Override
	public FileNode getStoreNode() {
		return getNode();
	}

	@Override
	public ItemHandle getChildSlot(int timeout) {
		return getChildItem(timeout);
	}
	
}
