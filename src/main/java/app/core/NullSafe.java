/*
 * Equality that tolerates null: two nulls are equal, and a single null is not.
 */
package app.core;

import java.util.Objects;

public final class NullSafe {

	private NullSafe() {
	}

	public static boolean equal(Object a, Object b) {
		return Objects.equals(a, b);
	}
}
