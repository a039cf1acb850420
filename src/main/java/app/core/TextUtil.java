package app.core;

public class TextUtil {
	// A file name for pasted text: its first line without characters that names cannot hold.
	public static String toFileName(String text) {
		String line = text.trim().split("[\r\n]", 2)[0].replaceAll("[\\\\/:*?\"<>|\t]", "_").trim();
		if (line.length() > 40) {
			line = line.substring(0, 40).trim();
		}
		return (line.isEmpty() ? "text" : line) + ".txt";
	}
}
