package app.core;

// An entry of a folder panel that stands for a device folder.
public interface FolderEntry {
	Folder2 getFolder() throws ItemException;
}
