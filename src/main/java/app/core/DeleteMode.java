/*
 * Four constants a caller picks from to choose a delete mode.
 */
package app.core;

public enum DeleteMode
{
	NONE, DIRECT, MOVE_TO_BIN, REMOVE_FROM_BIN
}
