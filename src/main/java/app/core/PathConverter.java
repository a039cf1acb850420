package app.core;

import java.io.File;

// Converts paths below the local mount of the device into device paths.
public class PathConverter {
	private final String mountRoot;

	public PathConverter(File mountRoot) {
		this.mountRoot = mountRoot.getAbsolutePath();
	}

	// "/mnt/dev/a/b.txt" with root "/mnt/dev" gives "/a/b.txt"; paths outside the mount give null.
	public String convertToLanladexPath(String path) {
		String abs = new File(path).getAbsolutePath();
		if (!abs.startsWith(mountRoot + File.separator)) {
			return null;
		}
		return abs.substring(mountRoot.length()).replace(File.separatorChar, '/');
	}
}
