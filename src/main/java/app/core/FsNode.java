/*
 * Base node adapting a StorageItem to the Entry and Content interfaces, with create choosing the
 * subclass from the item's type. Item failures are turned into IOExceptions. Through Lombok's
 * SneakyThrows, getContent can throw a checked FileNotFoundException or InterruptedIOException
 * although it declares none.
 */
package app.core;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InterruptedIOException;

import lombok.SneakyThrows;

abstract class FsNode implements Entry, Content {

	private FileSystem fileSystem;
	private StorageItem item;

	static FsNode create(FileSystem fileSystem, FileSystemItem i) {
		// Folder targets are checked first, so an item that is both a FileOperationTarget and a
		// PlainFileItem becomes a FolderNode. Any other type fails the assertion, or returns null
		// when assertions are disabled.
		if (i instanceof FileOperationTarget)
			return new FolderNode(fileSystem, (FileOperationTarget)i);
		if (i instanceof PlainFileItem)
			return new PlainFileNode(fileSystem, (PlainFileItem)i);

		assert(false);
		return null;
	}

	public FsNode(FileSystem fileSystem, StorageItem item) {
		this.fileSystem = fileSystem;
		this.item = item;
	}

	protected StorageItem getItem() {
		return item;
	}

	@Override
	public boolean isModifiable() {
		try {
			// Availability stands in for modifiability; an item error means not modifiable.
			return item.isAvailable();
		} catch (ItemException e) {
			return false;
		}
	}

	protected static boolean hasFsiRight(FileSystemItem item) {
		return item.hasFlag(AccessRight.FSI, "com.lanladex.fsi");
	}

	protected static IOException toIoException(Throwable e) {
		IOException ie = new IOException();
		ie.initCause(e);
		return ie;
	}

	@Override
	public long getLastModified() throws IOException {
		try {
			return item.getModificationDate();
		} catch (ItemException e) {
			throw toIoException(e);
		}
	}

	@Override
	public void setLastModified(long date) throws IOException {
		try {
			// Items that are not FileSystemItem cannot take a date and fail with a bare IOException.
			if (!(item instanceof FileSystemItem)) {
				throw new IOException();
			}
			((FileSystemItem)item).setLastModified(date);
		} catch (ItemException e) {
			throw toIoException(e);
		}
	}

	@Override
	public FilePath getContent() {
		return readContent(getItem());
	}

	@SneakyThrows
	static FilePath readContent(StorageItem item) {
		try {
			return item.getRemotePath();
		} catch (ItemException e) {
			// The item error is not attached as the cause, so only the fixed message reaches the
			// caller.
			throw new FileNotFoundException("could not read item");
		} catch (InterruptedException e) {
			throw new InterruptedIOException();
		}
	}

	@Override
	public String toString() {
		return item.toString();
	}

	@Override
	public ItemName getName() throws IOException {
		try {
			return item.getKey();
		} catch (ItemException e) {
			throw toIoException(e);
		}
	}

	@Override
	public FileSystem getFileSystem() {
		return fileSystem;
	}
}
