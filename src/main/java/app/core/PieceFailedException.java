/*
 * An IOException that names the failed piece and keeps the cause.
 */
package app.core;

import java.io.IOException;

public class PieceFailedException extends IOException {

	public PieceFailedException(Piece piece, IOException cause) {
		super("piece " + piece + " failed", cause);
	}
}
