package app.core;

import java.io.IOException;

public interface BlockCache {

	BlockData read(BlockKey key) throws IOException;

	void write(BlockKey key, BlockData data, boolean keep) throws IOException;
}
