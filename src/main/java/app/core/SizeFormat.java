package app.core;

import java.util.regex.Pattern;

// Texts for sizes, durations and labels, and e-mail address checks.
public final class SizeFormat {

	private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s.]+");
	private static final String[] UNITS = { "B", "KB", "MB", "GB", "TB", "PB" };

	private SizeFormat() {
	}

	public static String format(long size) {
		int u = 0;
		double v = size;
		while (v >= 1024 && u < UNITS.length - 1) {
			v /= 1024;
			u++;
		}
		return u == 0 ? size + " B" : String.format("%.1f %s", v, UNITS[u]);
	}

	// a text for a menu label: '&' would be read as a mnemonic
	public static String format(String label) {
		return label.replace("&", "&&");
	}

	public static String formatDuration(long ms) {
		return ms < 1000 ? ms + " ms" : String.format("%.1f s", ms / 1000.0);
	}

	public static String formatAge(long ms) {
		long s = ms / 1000;
		return s < 60 ? s + " s" : s < 3600 ? s / 60 + " min" : s / 3600 + " h";
	}

	public static boolean isValidEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	// addresses of the service itself, which are not external
	public static boolean isSpecialEmail(String s) {
		return s.toLowerCase().endsWith("@localhost") || s.toLowerCase().endsWith(".invalid");
	}
}
