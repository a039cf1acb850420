/*
 * Wraps a FileOperationTarget as a directory node and turns item permissions into the read-only
 * and creation checks that FileSystemProvider consults before creating files or folders. Children
 * are listed fresh on each call and wrapped via FsNode.create. Item errors become IOExceptions, or
 * the most restrictive answer for permission queries.
 */
package app.core;

import java.io.IOException;
import java.io.InterruptedIOException;
import java.util.ArrayList;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class FolderNode extends FsNode implements ChildLister, DirectoryEntry {

	private static final  Logger log = LoggerFactory.getLogger(FolderNode.class);

	public FolderNode(FileSystem fileSystem, FileOperationTarget f) {
		super(fileSystem, f);
	}

	@Override
	public Collection getChildren() throws IOException {
		return listChildren();
	}

	private Collection listChildren() throws IOException {
		Collection list = new ArrayList();
		try {
			log.trace("getting folder content for {}", getName());
			getFolder().setRevision(10000);
			StorageItem[] children = getFolder().listChildren(false, null);
			for (StorageItem i : children) {
				list.add(create(getFileSystem(), (FileSystemItem) i));
			}
			return list;
		} catch (ItemException e) {
			throw toIoException(e);
		} catch (InterruptedException e) {
			throw (IOException) new InterruptedIOException().initCause(e);
		}
	}

	protected FileOperationTarget getFolder() {
		return (FileOperationTarget)super.getItem();
	}

	@Override
	public boolean isReadOnly() {
		try {
			FileOperationTarget folder = getFolder();
			AccessMask p = folder.getPermissions();
			// Writable needs at least one of add files, add links, create folders or write, plus
			// the FSI right. The non-short-circuit | evaluates all four flags but gives the same
			// result as ||. A failed permission lookup counts as read-only.
			if ((p.allows(AccessFlag.ADD_FILES) | p.allows(AccessFlag.ADD_LINKS) | p.allows(AccessFlag.CREATE_FOLDERS) | p.allows(AccessFlag.WRITE)) && hasFsiRight(folder))
				return false;
			return true;
		} catch (ItemException e) {
			return true;
		}
	}

	@Override
	public boolean canAddFiles() {
		// Unlike the other checks, this relies on the folder's own isReadOnly2 rather than on the
		// permission mask.
		return !getFolder().isReadOnly2();
	}

	@Override
	public boolean canCreateFolders() {
		try {
			FileOperationTarget folder = getFolder();
			AccessMask p = folder.getPermissions();
			if (p.allows(AccessFlag.CREATE_FOLDERS))
				return true;
			return false;
		} catch (ItemException e) {
			return false;
		}
	}

	@Override
	protected StorageItem getItem() {
		return getFolder();
	}
}
