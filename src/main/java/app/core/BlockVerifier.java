package app.core;

final class BlockVerifier {

	private BlockVerifier() {
	}

	// data[k] came from request slot indexes[k] and must match that slot's hash
	static void verify(BlockHash[] hashes, BlockData[] data, int[] indexes) throws BlockException {
		for (int k = 0; k < data.length; k++) {
			if (data[k] == null)
				throw new BlockException("block " + k + " missing");
			data[k].check(hashes[indexes[k]]);
		}
	}
}
