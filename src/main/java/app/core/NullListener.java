/*
 * Implements both ActionOptions and ProgressMonitor with empty methods, so it can be passed
 * anywhere progress is expected. Its check never throws, so a task given this listener cannot be
 * cancelled through it.
 */
package app.core;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

// Progress listener that ignores the progress; problems are only logged.
public class NullListener implements ActionOptions, ProgressMonitor {
	private static final Logger log = LoggerFactory.getLogger(NullListener.class);

	@Override
	public void addWork(long units) {
	}

	@Override
	public void setSubTask(String text) {
	}

	@Override
	public void worked(long units) {
	}

	@Override
	public void check() {
	}

	@Override
	public void done() {
	}

	@Override
	public void notifyProblem(Throwable problem) {
		log.warn("problem in a task without progress display", problem);
	}
}
