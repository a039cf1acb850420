/*
 * Exposes a content store as a file system of FsNode entries. A path is resolved by locking its
 * head in the store, which must be a FolderListing, then walking child items element by element;
 * the item found is wrapped in a FolderNode or PlainFileNode. Create, rename and delete serialize
 * on writeLock before consulting the node cache under the provider's own monitor. lock and unlock
 * cache a node while it is held and drop it when its last holder unlocks.
 */
package app.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.HashMap;
import java.util.Map;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FileSystemProvider implements FileSystem {

	private static final  Logger log = LoggerFactory.getLogger(FileSystemProvider.class);

	ContentStore store;

	// needed to ensure that write operations by the fs don't overlap needlessly
	private final Object writeLock = new Object();
	private final LockTracker locks = new LockTracker();

	// cache the fs nodes, so there is only one FileNode and FolderNode for every path
	private final Map nodes = new HashMap();

	public FileSystemProvider(ContentStore store) {
		this.store = store;
	}

	/**
	 * Returns the cached node for the path if there is one; otherwise it builds a new node without
	 * storing it in the cache.
	 */
	private synchronized FsNode findNode(FilePath path) throws IOException {
		FsNode result = (FsNode) nodes.get(path);
		if (result != null) return result;
		return createNode(path);
	}

	private FsNode createNode(FilePath path) {
		FileSystemItem item = resolveItem(path);
		return FsNode.create(this, item);
	}

	/**
	 * Walks the path: element 1 is looked up in the head's listing, and each further element comes
	 * from getChild while the current item is a FileOperationTarget. For a three-element path,
	 * element 2 comes from getChild and k ends at 3, equal to the length, so the item is returned.
	 * A one-element path, a head that is not a listing, a walk stopped early at a plain file, or a
	 * null child all end in FileNotFoundException.
	 */
	@SneakyThrows
	private FileSystemItem resolveItem(FilePath path) {
		try {
			Content content = store.lock(path.head());
			if (content instanceof FolderListing && path.length() > 1) {
				FolderListing listing = (FolderListing) content;
				FileSystemItem i = listing.findChild(path.getElement(1));
				int k = 2;
				while (k < path.length() && i instanceof FileOperationTarget) {
					i = (FileSystemItem) ((FileOperationTarget) i).getChild(path.getElement(k));
					k++;
				}
				if (k == path.length() && i != null) return i;
			}
			throw new FileNotFoundException(path.getPathString());
		} catch (ItemException e) {
			// Missing and access-denied items both surface as FileNotFoundException with the path;
			// other item errors become an IOException with no message.
			if (e.isMissing() || e.isAccessDenied())
				throw (FileNotFoundException) new FileNotFoundException(path.getPathString()).initCause(e);
			else
				throw (IOException) new IOException().initCause(e);
		} catch (InterruptedException e) {
			throw (InterruptedIOException) new InterruptedIOException().initCause(e);
		}
	}

	@Override
	public Entry open(FilePath path) {
		// Any resolution failure, including a missing path, is reported as null rather than as an
		// exception.
		try {
			return findNode(path);
		} catch (IOException e) {
			return null;
		}
	}

	@Override
	@SneakyThrows
	public void createFile(FilePath path) {
		if (log.isDebugEnabled())
			log.debug("creating file " + path);
		synchronized(writeLock) {
			// Only a FolderNode parent that is not read-only and allows adding files can hold the
			// new file; any other parent raises ReadOnlyException. The file starts empty and is
			// named after the path's last element.
			FsNode parentNode = findNode(path.getParent());
			if (!(parentNode instanceof FolderNode))
				throw new ReadOnlyException();
			FolderNode folder = (FolderNode) parentNode;
			if (!folder.canAddFiles() || folder.isReadOnly())
				throw new ReadOnlyException();

			try {
				FileData fd = new FileData(path.getLastName().getName(), new byte[0] );
				folder.getFolder().createFile(fd, path.getLastName(), new NullListener(), false);
			} catch (ItemException e) {
				throw toIoException(e);
			} catch (ItemLockedException2 e) {
				throw toIoException(e);
			} catch (LockException e) {
				throw toIoException(e);
			} catch (InterruptedException e) {
				// An interrupt ends the call without error, and the thread's interrupt flag is
				// restored for the caller.
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	@SneakyThrows
	public void createFolder(FilePath path) {
		if (log.isDebugEnabled())
			log.debug("creating folder " + path);
		synchronized(writeLock) {
			FsNode parentNode = findNode(path.getParent());
			if (!(parentNode instanceof FolderNode))
				throw new ReadOnlyException();
			FolderNode folder = (FolderNode) parentNode;
			if (!folder.canCreateFolders() || folder.isReadOnly())
				throw new ReadOnlyException();

			try {
				folder.getFolder().childFolder(path.getLastName());
			} catch (ItemException e) {
				throw (IOException) new FileNotFoundException(path.getParent().getPathString()).initCause(e);
			} catch (InvalidNameException e) {
				throw (IOException) new IOException("invalid filename " + path).initCause(e);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	@Override
	@SneakyThrows
	public void rename(FilePath from, FilePath to, boolean overwrite, ActionOptions options) {
		if (log.isDebugEnabled())
			log.debug("renaming " + from + " to " + to);

		if (from.equals(to)) {
			throw new IOException("Trying to rename file onto itself.");
		}

		try {
			synchronized(writeLock) {
				FsNode fromParent = findNode(from.getParent());
				FsNode toParent = findNode(to.getParent());
				if (log.isDebugEnabled())
					log.debug("fromParent " + fromParent.getItem() + "; toParent " + toParent.getItem());
				if (fromParent.isReadOnly() || toParent.isReadOnly())
					throw new ReadOnlyException();
				FsNode file = findNode(from);
				StorageItem item = file.getItem();
				// Within one parent the item is re-attached under the new name; across parents it
				// is moved by a transfer with the single target name. Both branches cast the
				// parent to FolderNode.
				if (from.getParent().equals(to.getParent()))	{
					((FolderNode)fromParent).getFolder().attach(item, to.getLastName());
				} else {
					((FolderNode) toParent).getFolder().transfer(new MoveSink(), TransferMode.MOVE,
							options, new ItemName[] {to.getLastName()}, new StorageItem[] {item});
				}
				// Drops the old path's cached node so later lookups resolve it again; the new path
				// is not cached here.
				forget(from);
			}
		} catch (ItemException e) {
			if (!e.isMissing() && !e.isAccessDenied())
				throw (IOException) new IOException().initCause(e);

			throw (IOException) new FileNotFoundException(from.getPathString()).initCause(e);
		} catch (ForbiddenException e) {
			throw toIoException(e);
		} catch (ItemLockedException2 e) {
			throw toIoException(e);
		} catch (LockException e) {
			throw toIoException(e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Override
	@SneakyThrows
	public void delete(FilePath path) {
		if (log.isDebugEnabled())
			log.debug("deleting " + path);
		synchronized (writeLock) {
			FsNode node = findNode(path);
			checkWritable(path, node);
			try {
				node.getItem().getParent().addItems(new NullListener(), node.getItem());
				forget(path);
			} catch (ItemException e) {
				throw (IOException) new FileNotFoundException(path.getParent().getPathString()).initCause(e);
			}
		}
	}

	private synchronized void forget(FilePath path) {
		nodes.remove(path);
	}

	/**
	 * Unlike findNode, this caches a newly created node, so each lock on the path returns the same
	 * node until unlock removes it. The node itself is returned as the Content.
	 */
	@Override
	public synchronized Content lock(FilePath path) {
		FsNode node = (FsNode) nodes.get(path);
		if (log.isDebugEnabled())
			log.debug("locking content: " + node + ", " + locks.describe(node));
		if (node == null) {
			node = createNode(path);
			nodes.put(path, node);
		}
		locks.acquire(node);
		return node;
	}

	@Override
	@SneakyThrows
	public void checkWritable(FilePath path, Modifiable node) {
		FsNode parent = findNode(path.getParent());
		if (parent.isReadOnly() || !node.isModifiable())
			throw new ReadOnlyException();
	}

	@Override
	public synchronized void unlock(Content content) {
		if (log.isDebugEnabled())
			log.debug("unlocking content: " + content + ", " + locks.describe((FsNode)content));

		// Only the last holder closes mapped content and drops the node, under whichever path it
		// was cached.
		if (locks.isHeld((FsNode)content) && locks.isLastHolder((FsNode)content)) {
			if (content instanceof MappedContent)
				((MappedContent)content).close();
			nodes.values().remove(content);
		}
	}

	@Override
	public void release(MappedContent mapped) {
			// Only clears the in-use flag; the node cache and the lock tracking are left as they
			// are.
			mapped.setInUse(false);
	}

	@Override
	public void discardMapped(MappedContent mapped) {

	}

	private IOException toIoException(Throwable e) {
		IOException ie = new IOException();
		ie.initCause(e);
		return ie;
	}
}
