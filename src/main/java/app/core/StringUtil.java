package app.core;

/**
 * Static string helpers; isEmpty treats null and the zero-length string alike.
 */
public final class StringUtil {

	private StringUtil() {
	}

	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}
}
