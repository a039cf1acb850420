package app.core;

// An entry of a folder panel that stands for a device folder.
public interface FolderEntry {
	FolderItem getFolder() throws ItemException;
}
