/*
 * Declares a folder-like file-system item that can receive a transfer of named items under a mode
 * and options, and can attach a referenced item at a named location.
 */
package app.core;

/**
 * The ultimate target of file operations.
 */
public interface FileOperationTarget extends FileSystemItem, StorageFolder
{
	void transfer(TransferSource request, TransferMode mode, ActionOptions options, ItemName[] names, StorageItem[] items) throws ItemException, ForbiddenException, InterruptedException;
	void attach(StorageItem ref, ItemName location) throws ItemException;
	boolean isReadOnly2();
}
