package app.core;

import java.util.Objects;

// Key of one block of a piece in the block cache.
public final class BlockKey {

	private final Piece piece;
	private final byte index;

	public BlockKey(Piece piece, byte index) {
		this.piece = piece;
		this.index = index;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockKey && ((BlockKey) o).index == index && Objects.equals(((BlockKey) o).piece, piece);
	}

	@Override
	public int hashCode() {
		return Objects.hashCode(piece) * 59 + index;
	}

	@Override
	public String toString() {
		return piece + "#" + index;
	}
}
