package app.core;

import java.io.File;

// A file that can be fetched to a local folder and opened (FileOpener).
public abstract class DownloadSource implements Downloadable.Repository {
	// The local path of the content below the given folder, or null when it is not there.
	public abstract String resolvePath(String folder);

	public abstract long length();

	// A name already taken in the folder is a conflict.
	public File extractTo(File folder, ItemName name, boolean overwrite, ActionOptions options)
			throws NameConflictException {
		try {
			return download(folder, name, overwrite, options);
		} catch (FileExistsException e) {
			throw new NameConflictException(name);
		}
	}
}
