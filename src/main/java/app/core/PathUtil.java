/*
 * Sorts paths into kinds by their lower-cased extension, looked up in space-separated lists, and
 * turns item names into path strings.
 */
package app.core;

import java.util.Locale;

public class PathUtil {
	/**
	 * Each list starts and ends with a space, and the extension is wrapped in spaces before the
	 * lookup, so only whole entries match: " js " is found, while " s " is not.
	 */
	private static final String IMAGES = " jpg jpeg png gif bmp tif tiff ";
	private static final String AUDIO = " mp3 wav ogg flac aac m4a wma ";
	private static final String VIDEO = " mp4 avi mkv mov wmv mpg mpeg webm ";
	private static final String EXECUTABLES = " exe bat cmd com msi sh jar vbs js ps1 scr app ";

	// 0 image, 1 audio, 2 video, -1 anything else.
	public static byte getFileType(String path) {
		String ext = " " + extension(path) + " ";
		if (IMAGES.contains(ext)) {
			return 0;
		}
		if (AUDIO.contains(ext)) {
			return 1;
		}
		return VIDEO.contains(ext) ? (byte) 2 : -1;
	}

	public static boolean isStreamingType(String name) {
		byte type = getFileType(name);
		return type == 1 || type == 2;
	}

	// Programs and scripts are only opened after the user confirms.
	public static boolean needsConfirmation(String name) throws ItemException {
		return EXECUTABLES.contains(" " + extension(name) + " ");
	}

	public static String toPath(ItemName name) {
		return name.toPathString();
	}

	private static String extension(String path) {
		int dot = path.lastIndexOf('.');
		// No dot, or a last dot before the last slash, gives "", which as "  " matches no list. So
		// "a.d/readme" yields "" and "Photo.JPG" yields "jpg".
		return dot < 0 || dot < path.lastIndexOf('/') ? "" : path.substring(dot + 1).toLowerCase(Locale.ROOT);
	}
}
