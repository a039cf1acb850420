package app.core;

public interface StorageItem   {
	
	/**
	 * The parent folder.
	 * 
	 * @return
	 */
	StorageFolder getParent();
	

	/**
	 * DropSupport compares the keys, folders and owner identities returned here with equals, so
	 * implementations need meaningful equality for these values.
	 */
	public ItemName getKey();
	
	/**
	 * Gets the modification date.
	 * 
	 * @return the modification date
	 */
	public long getModificationDate();
	
	public long  applyTimeZone(long rawDate);
	
	/**
	 * Gets the creation date.
	 * 
	 * @return the creation date
	 */
	public long getCreationDate();
	
	/**
	 * DropSupport treats an ItemException thrown here as a refusal to move.
	 */
	public AccessMask getPermissions() throws ItemException; 

	// Sharing state shown by the icon.
	Rights getRights() throws ItemException;
	/**
	 * Returns the remote path of this base item.
	 * @return FilePath
	 */
	FilePath getRemotePath() throws ItemException, InterruptedException ;
	
	/**
	 * Returns the local path of this base item.
	 * @return FilePath
	 */
	FilePath getLocalPath() throws ItemException ;
	
	/**
	 * Returns the name of this base item.
	 * @return the name
	 */
	String getNameText()  ; 
	
	
	byte getType();
	
	public boolean isReadOnly();
	
	
	public boolean isLocked () throws ItemException;  
	
	
	public void addChangeListener( ItemListener listener);
	
	public void removeChangeListener( ItemListener listener);
		 
	public void addAccessListener( ItemListener listener) ;
	
	public void removeAccessListener( ItemListener listener) ;
	 
	public String getDisplayName(boolean full) ;
	
	public String getPathString(boolean full);
	
	public boolean isAvailable() throws ItemException;
	
	/**
	 * DropSupport compares the containing folders of two items to decide whether they share a
	 * parent.
	 */
	public StorageFolder getContainingFolder();
	
	public Identity getIdentity();

	/**
	 * Retrieves the status of this item.
	 * @return the status
	 */
	ItemStatus getStatus();
	
	
	public boolean isSynced() throws ItemException ;

	public void fireEvent(ItemEvent event, Object param);

	public long getSize()  throws ItemException; 

	public long scaleSize(long size);
	
	public boolean isDeleted() throws ItemException ;

	public boolean isWritable();
	/**
	 * @param revision
	 *            the new revision to set
	 * @throws ItemException
	 */
	public void setRevision(final int revision) throws ItemException;
	 

	public ItemStream openStream() throws ItemException;
	
	/**
	 * Gets the identity.
	 * 
	 * @return the identity
	 */
	public Identity getOwnerIdentity() ;

}
