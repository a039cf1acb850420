package app.core;

/**
 * The ultimate target of file operations.
 */
public interface FileOperationTarget extends FileSystemItem, StorageFolder
{
	/**
	 * ItemException and ForbiddenException are passed on to the caller.
	 */
	void transfer(TransferSource request, TransferMode mode, ActionOptions options, Cursor[] names, StorageItem[] items) throws ItemException, ForbiddenException, InterruptedException;
	void attach(StorageItem ref, Cursor location) throws ItemException;
	boolean isReadOnly2();
}
