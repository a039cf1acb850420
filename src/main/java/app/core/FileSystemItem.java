/*
 * A storage item that can also test a keyed flag and set its modification time.
 */
package app.core;

public interface FileSystemItem extends StorageItem {

	boolean hasFlag(byte flag, String key);

	void setLastModified(long time) throws ItemException;
}
