/*
 * Holds the FSI byte constant; the class cannot be instantiated.
 */
package app.core;

public final class AccessRight {

	public static final byte FSI = 1;

	private AccessRight() {
	}
}
