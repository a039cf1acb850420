package app.core;

// A progress dialog for a background job, shown by MainWindow.showJob.
public class JobDialog {
	final String title;
	final String message;
	final Object job;
	boolean cancelable = true;
	private final ByteProgress monitor = new ByteProgress(0);

	public JobDialog(String title, String message, Object job) {
		this.title = title;
		this.message = message;
		this.job = job;
	}

	public void setCancelable(boolean cancelable) {
		this.cancelable = cancelable;
	}

	public Monitor getMonitor() {
		return monitor;
	}
}
