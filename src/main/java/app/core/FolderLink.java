package app.core;

// A storage folder that stands for a device folder.
public interface FolderLink extends StorageFolder {
	FolderItem getFolder();
}
