/*
 * Holds one block's bytes and checks them against an expected SHA-256 BlockHash.
 */
package app.core;

public final class BlockData {

	public static final BlockData EMPTY = new BlockData(new byte[0]);

	private final byte[] bytes;

	public BlockData(byte[] bytes) {
		this.bytes = bytes;
	}

	public byte[] getBytes() {
		// Returns the stored array itself, not a copy.
		return bytes;
	}

	public void check(BlockHash expected) throws BlockException {
		if (!BlockHash.of(bytes).equals(expected))
			throw new BlockException("block does not match its hash");
	}
}
