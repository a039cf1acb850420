package app.core;

// A piece of file content, downloaded block by block; implementations give equality.
public interface Piece {
}
