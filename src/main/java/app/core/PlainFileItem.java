package app.core;

// A file item whose content is read and written through handles.
public interface PlainFileItem extends FileSystemItem {

	FileHandle newHandle();

	// a handle for the given access state
	Handle openHandle(long state);

	Handle defaultHandle();

	boolean checkHandle(Handle handle);

	boolean isSeekable();

	void setAccessMode(int mode);

	boolean allowsChildren();

	boolean isLeaf();

	byte getKind();
}
