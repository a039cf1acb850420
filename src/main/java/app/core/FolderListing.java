/*
 * Presents a FolderSource as a read-only directory: every permission check answers no, and the
 * modified time is the current clock. FileSystemProvider uses it as the root when resolving paths,
 * looking up the first path element with findChild. getChildren wraps each source item in a new
 * node on every call.
 */
package app.core;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class FolderListing implements DirectoryEntry {

	private FileSystem fileSystem;
	private FolderSource folderSource;
	private ItemName name;

	public FolderListing(FileSystem fileSystem, FolderSource folderSource, ItemName name) {
		this.fileSystem = fileSystem;
		this.folderSource = folderSource;
		this.name = name;
	}

	@Override
	public Collection getChildren() {
		Collection list = new ArrayList();
		for (FileSystemItem i : (List<FileSystemItem>) folderSource.getItems()) {
			list.add(FsNode.create(fileSystem, i));
		}
		return list;
	}

	/**
	 * Linear search comparing the name with each item's key; the first match wins, and no match
	 * throws FileNotFoundException without a message.
	 */
	public FileSystemItem findChild(ItemName childName) throws FileNotFoundException {

		for (FileSystemItem item : (List<FileSystemItem>) folderSource.getItems()) {
			if (childName.equals(item.getKey()))
				return item;
		}

		throw new FileNotFoundException();
	}


	@Override
	public FilePath getContent() {
		return new FilePath(name);
	}

	@Override
	public boolean isReadOnly() {
		return true;
	}

	@Override
	public boolean isModifiable() {
		return false;
	}

	@Override
	public long getLastModified() {
		return System.currentTimeMillis();
	}

	@Override
	public void setLastModified(long date) {
	}

	@Override
	public boolean canAddFiles() {
		return false;
	}

	@Override
	public boolean canCreateFolders() {
		return false;
	}

	@Override
	public FileSystem getFileSystem() {
		return fileSystem;
	}

}
