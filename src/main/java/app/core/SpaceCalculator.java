package app.core;

import java.io.File;

public class SpaceCalculator {
	// Adds the number of files to count[0] and their bytes to size[0], folders included recursively.
	public static void measure(File[] files, long[] count, long[] size) {
		if (files == null) {
			return;
		}
		for (File f : files) {
			if (f.isDirectory()) {
				measure(f.listFiles(), count, size);
			} else {
				count[0]++;
				size[0] += f.length();
			}
		}
	}
}
