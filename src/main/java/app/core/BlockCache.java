package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Verified blocks kept in a folder, a file per block; nothing is evicted, so every block is kept.
public class BlockCache {

	private final File dir;

	public BlockCache(File dir) {
		this.dir = dir;
	}

	public BlockData read(BlockKey key) throws IOException {
		File f = new File(dir, key.toString());
		return f.isFile() ? new BlockData(Files.readAllBytes(f.toPath())) : null;
	}

	public void write(BlockKey key, BlockData data, boolean keep) throws IOException {
		dir.mkdirs();
		Files.write(new File(dir, key.toString()).toPath(), data.getBytes());
	}
}
