package app.core;

public interface FileItem2 extends StorageItem {

	boolean hasFlag(byte flag, String key);

	void setLastModified(long time) throws ItemException;
}
