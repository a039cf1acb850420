/*
 * Declares the folder side of the storage model: a StorageItem that can list, test, look up and
 * create children, and can add or copy items into a target folder. It also reaches child folders
 * by key, either through childFolder or through ensureChildFolder.
 */
package app.core;

public interface StorageFolder extends StorageItem,StorageMarker { 
 
	 /**
	  * Calling with no excluding bytes passes a zero-length array.
	  */
	 StorageItem[] listChildren ( boolean includeDeleted, byte ...excluding) throws InterruptedException ; 
 
	 boolean hasChildren ()   throws ItemException; 
 
	 boolean contains ( ItemName lid)  ;
		
	/**
	 * Takes the same ItemName key that contains tests for.
	 */
	StorageItem getChild ( ItemName id)  ;

	void addItems (   ProgressMonitor m , StorageItem ...items) ;   

	StorageFile createFile( FileEntry entry, ItemName id,   ActionOptions options,boolean recordId) throws InterruptedException ;
	 
	void addToFolder ( FolderTarget target,StorageItem items)   throws  ItemException, ForbiddenException; 

	/**
	 * Copies the given items into the target folder.
	 */
	void copyItems(FolderTarget targetLead, TransferMode mode, ActionOptions options, StorageItem[] source) throws ItemException, ForbiddenException; 
	
	 StorageFolder childFolder ( ItemName keyFromNodeId) throws InterruptedException; 
	 
	 StorageFolder ensureChildFolder ( ItemName keyFromNodeId);

	String getLabel2();
	
	@Override
	public ItemName getKey();
	
}
