package app.core;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

// Verified blocks kept in a folder, a file per block. The code sets no size limit, so nothing is
// evicted; a piece is dropped only when one of its cached blocks fails its hash.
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

	// Drops the blocks of a piece; returns whether there were any.
	public boolean remove(Piece piece) {
		boolean any = false;
		for (byte i = 0; i < 32; i++)
			any |= new File(dir, new BlockKey(piece, i).toString()).delete();
		return any;
	}
}
