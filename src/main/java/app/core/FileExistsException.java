package app.core;

import java.io.File;

// The target file of a download already exists.
public class FileExistsException extends RuntimeException {
	private final File file;

	public FileExistsException(File file) {
		super(file.getPath());
		this.file = file;
	}

	public File getFile() {
		return file;
	}
}
