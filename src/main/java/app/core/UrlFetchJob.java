/*
 * Fetches each URL on a new thread into a temporary file and imports it into the folder under a
 * unique name. Progress reserves 100 units per URL. A failed URL is reported to the options, and
 * the next URL still runs.
 */
package app.core;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

// Downloads pasted URLs into a folder, one file per URL, on its own thread.
class UrlFetchJob {
	final ItemActions target;
	final JobDialog dialog;
	final URL[] urls;
	final FolderItem folder;
	final ItemLink link;

	UrlFetchJob(ItemActions target, JobDialog dialog, URL[] urls, FolderItem folder, ItemLink link) {
		this.target = target;
		this.dialog = dialog;
		this.urls = urls;
		this.folder = folder;
		this.link = link;
	}

	void start() {
		new Thread(this::fetchAll, "URL fetch").start();
	}

	private void fetchAll() {
		ActionOptions options = (ActionOptions) dialog.getMonitor();
		options.addWork(urls.length * 100L);
		try {
			for (URL url : urls) {
				fetch(url, options);
				options.worked(100);
			}
		} finally {
			options.done();
			target.refreshControl(target.getActiveControl());
		}
	}

	private void fetch(URL url, ActionOptions options) {
		String path = url.getPath();
		// The last path segment names the file; an empty one, as for a URL ending in a slash,
		// falls back to the host plus .html.
		String name = path.substring(path.lastIndexOf('/') + 1);
		try (InputStream in = url.openStream()) {
			File tmp = File.createTempFile("fetch", null);
			try {
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
				folder.importFile(tmp, folder.makeUniqueName(name.isEmpty() ? url.getHost() + ".html" : name).getName(), options, false, false);
			} finally {
				// The temporary copy is deleted whether or not the import succeeds.
				tmp.delete();
			}
		} catch (Exception e) {
			options.notifyProblem(e);
		}
	}
}
