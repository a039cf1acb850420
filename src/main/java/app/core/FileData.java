package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

// In-memory file content handed to StorageFolder.createFile.
public class FileData implements FileEntry {

	private final String name;
	private final byte[] data;

	public FileData(String name, byte[] data) {
		this.name = name;
		this.data = data;
	}

	@Override
	public String getName() {
		return name;
	}

	public InputStream openInputStream() {
		return new ByteArrayInputStream(data);
	}

	// the bytes are only held in memory, there is nothing to release
	@Override
	public void dispose() {
	}
}
