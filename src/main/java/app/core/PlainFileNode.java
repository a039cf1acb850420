/*
 * A file node that is read-only when its item is or when it lacks the right.
 */
package app.core;

class PlainFileNode extends FsNode {

	public PlainFileNode(FileSystem fileSystem, PlainFileItem item) {
		super(fileSystem, item);
	}

	@Override
	public boolean isReadOnly() {
		return getItem().isReadOnly() || !hasFsiRight((FileSystemItem) getItem());
	}
}
