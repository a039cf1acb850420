/*
 * Checked exception for a block that is missing or fails its hash.
 */
package app.core;

public class BlockException extends Exception {

	public BlockException(String message) {
		super(message);
	}
}
