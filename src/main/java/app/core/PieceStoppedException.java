package app.core;

// Signals that a piece download ended, completed or not needed any more.
public class PieceStoppedException extends Exception {

	public PieceStoppedException(PieceDownload download) {
		super("stopped " + download.getPiece());
	}
}
