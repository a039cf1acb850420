/*
 * Builds random strings of a requested length, drawing each character independently and uniformly
 * from a fixed alphabet with one shared SecureRandom.
 */
package app.core;

import java.security.SecureRandom;

public final class RandomUtil {

	private static final String CHARS = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
	private static final SecureRandom random = new SecureRandom();

	private RandomUtil() {
	}

	/**
	 * Length zero returns an empty string, and a negative length throws from the StringBuilder
	 * constructor.
	 */
	public static String randomString(int length) {
		StringBuilder b = new StringBuilder(length);
		for (int i = 0; i < length; i++)
			b.append(CHARS.charAt(random.nextInt(CHARS.length())));
		return b.toString();
	}
}
