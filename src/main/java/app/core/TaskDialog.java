package app.core;

import org.eclipse.swt.widgets.Display;

// Dialog showing a task while it runs.
public class TaskDialog {
	final String title;
	final String message;

	public TaskDialog(String title, String message) {
		this.title = title;
		this.message = message;
	}

	// Runs the task, on its own thread when fork is set; returns when it has ended, the event loop
	// running meanwhile.
	public void runWith(Runnable task, boolean fork) {
		if (fork) {
			Display display = Display.getCurrent();
			Thread thread = new Thread(() -> {
				try {
					task.run();
				} finally {
					if (display != null && !display.isDisposed())
						display.wake();
				}
			}, title);
			thread.start();
			while (display != null && thread.isAlive())
				if (!display.readAndDispatch())
					display.sleep();
		} else {
			task.run();
		}
	}
}
