package app.core;

// The hashes of the blocks of a piece, data blocks first.
public class PieceLayout {

	private final BlockHash[] hashes;

	public PieceLayout(BlockHash[] hashes) {
		this.hashes = hashes;
	}

	public BlockHash[] getHashes() {
		return hashes;
	}

	public BlockHash getHash(byte index) {
		return index < hashes.length ? hashes[index] : null;
	}

	public int getBlockCount() {
		return hashes.length;
	}
}
