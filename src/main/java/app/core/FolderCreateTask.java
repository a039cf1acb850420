package app.core;

// Creates the folder named in the facade below the parent.
class FolderCreateTask implements Runnable {
	final CreateFolderAction action;
	final StorageFolder parent;
	final CreateFolderFacade facade;

	FolderCreateTask(CreateFolderAction action, StorageFolder parent, CreateFolderFacade facade) {
		this.action = action;
		this.parent = parent;
		this.facade = facade;
	}

	@Override
	public void run() {
		parent.ensureChildFolder(facade.getNewFolderPath());
	}
}
