package app.core;

// Receives the name typed for a new folder below a panel's folder.
class CreateFolderCallback {
	final CreateFolderSelectionListener listener;
	final FolderItem folder;
	final ParentNamedFolderFacade facade;
	final Selection selection;

	CreateFolderCallback(CreateFolderSelectionListener listener, FolderItem folder, ParentNamedFolderFacade facade,
			Selection selection) {
		this.listener = listener;
		this.folder = folder;
		this.facade = facade;
		this.selection = selection;
	}

	void create(ItemName name) {
		ItemLink.of(folder).ensureChildFolder(name);
	}
}
