package app.core;

class FileNode3 extends FsNode {

	public FileNode3(FileSystem fileSystem, PlainFileItem item) {
		super(fileSystem, item);
	}

	@Override
	public boolean isReadOnly() {
		return getItem().isReadOnly() || !hasFsiRight((FileSystemItem) getItem());
	}
}
