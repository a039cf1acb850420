/*
 * Gives a piece's block layout and each block's state and length.
 */
package app.core;

public interface PieceSource {

	PieceLayout getLayout();

	BlockState getState(byte index);

	int getLength(byte index);
}
