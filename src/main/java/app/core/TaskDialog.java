package app.core;

// Dialog showing a task while it runs.
public class TaskDialog {
	final String title;
	final String message;

	public TaskDialog(String title, String message) {
		this.title = title;
		this.message = message;
	}

	// Runs the task, on its own thread when fork is set.
	public void runWith(Runnable task, boolean fork) {
		if (fork) {
			new Thread(task, title).start();
		} else {
			task.run();
		}
	}
}
