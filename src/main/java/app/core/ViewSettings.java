/*
 * One query, isLocked; WindowView answers it with the shell's busy state.
 */
package app.core;

public interface ViewSettings {
	boolean isLocked();
}
