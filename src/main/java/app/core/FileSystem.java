/*
 * Path-based operations on a file system: opening, creating, renaming and deleting entries, and
 * locking, unlocking, releasing or discarding their content.
 */
package app.core;

public interface FileSystem {

	Entry open(FilePath path);

	void createFile(FilePath path);

	void createFolder(FilePath path);

	void rename(FilePath from, FilePath to, boolean overwrite, ActionOptions options);

	void delete(FilePath path);

	Content lock(FilePath path);

	void checkWritable(FilePath path, Modifiable node);

	void unlock(Content content);

	void release(MappedContent mapped);

	void discardMapped(MappedContent mapped);
}
