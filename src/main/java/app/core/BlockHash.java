/*
 * SHA-256 digest of a block's bytes, compared by content.
 */
package app.core;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public final class BlockHash {

	/**
	 * The digest of zero bytes.
	 */
	public static final BlockHash EMPTY = of(new byte[0]);

	private final byte[] value;

	public BlockHash(byte[] value) {
		// The clone keeps later changes to the caller's array from changing this hash.
		this.value = value.clone();
	}

	public static BlockHash of(byte[] data) {
		try {
			return new BlockHash(MessageDigest.getInstance("SHA-256").digest(data));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide SHA-256, so this is not expected.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof BlockHash && Arrays.equals(((BlockHash) o).value, value);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(value);
	}
}
