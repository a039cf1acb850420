/*
 * The two states of a block: available or missing.
 */
package app.core;

public enum BlockState {
	AVAILABLE, MISSING
}
