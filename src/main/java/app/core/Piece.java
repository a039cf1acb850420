package app.core;

import java.io.File;

// A piece of a stored file's content: 32 blocks from offset number * 32 blocks.
public final class Piece {

	public static final int BLOCK_SIZE = 64 * 1024;

	final File content;
	final int number;
	// the content's modification time, so that cached blocks of older content are not taken
	final long version;

	public Piece(File content, int number, long version) {
		this.content = content;
		this.number = number;
		this.version = version;
	}

	public long offset(int block) {
		return ((long) number * 32 + block) * BLOCK_SIZE;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof Piece && ((Piece) o).number == number && ((Piece) o).version == version && ((Piece) o).content.equals(content);
	}

	@Override
	public int hashCode() {
		return content.hashCode() * 31 + number;
	}

	@Override
	public String toString() {
		return content.getName() + "." + version + "." + number;
	}
}
