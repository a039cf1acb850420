package app.core;

import java.io.File;

// A file that can be fetched to a local folder and opened (FileOpener).
public abstract class DownloadSource {
	// The local path of the content below the given folder, or null when it is not there.
	public abstract String resolvePath(String folder);

	public abstract long length();

	public abstract File extractTo(File folder, Cursor name, boolean overwrite, ActionOptions options)
			throws NameConflictException;
}
