/*
 * Holds the state of one export run: the options context, a thread pool with an unbounded queue,
 * the futures of queued work, the downloads in progress, and the tally of exported items, failed
 * items and problems. The tally methods are synchronized on the exporter, so pool threads can
 * report at the same time.
 */
package app.core;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Exports read-only items to a local folder (see ExportVisitor) and keeps the tally.
public class Exporter {
	static final Logger log = LoggerFactory.getLogger(Exporter.class);

	final Context context;
	final boolean multiThreaded;
	final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 5, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<>());
	final List<Future> pendingTasks = new ArrayList<>();
	final Set<Downloadable> activeDownloads = ConcurrentHashMap.newKeySet();
	final List<StorageItem> failed = new ArrayList<>();
	// each failed export's name and cause, for the user
	final List<String> problems = new ArrayList<>();
	int exported;

	public Exporter(Context context, boolean multiThreaded) {
		this.context = context;
		this.multiThreaded = multiThreaded;
	}

	synchronized void exportDone(Downloadable item, File file) {
		exported++;
	}

	synchronized void itemFailed(StorageItem item) {
		failed.add(item);
	}

	synchronized void exportFailed(Downloadable item, File file, Exception e) {
		log.warn("export to {} failed", file, e);
		Throwable cause = e;
		// Walks to the innermost cause so the user sees the root message. For example, an
		// IOException wrapped in an ItemException reports the IOException's text.
		while (cause.getCause() != null)
			cause = cause.getCause();
		problems.add(Messages.getString("Error.Exporter.nocopy", ((StorageItem) item).getNameText()) + " " + cause.getMessage());
	}

	/**
	 * Only logs; the item is not added to the failed list or to the problems.
	 */
	void reportItemError(StorageItem item, IOException e) {
		log.warn("cannot export {}", item.getNameText(), e);
	}

	public interface Context {
		ActionOptions getOptions();
	}
}
