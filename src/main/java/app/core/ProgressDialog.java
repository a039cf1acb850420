/*
 * Shows a modal window with a message and a progress bar. getMonitor hands out the TaskProgress
 * that drives the bar. Callers open the window, report work on the monitor, then close it.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

// a small window that shows a message while a task runs
public class ProgressDialog
{
	private final Shell parent;
	private final String message;
	private final ProgressCounter counter;
	private Shell shell;
	private final TaskProgress monitor = new TaskProgress(null, null);

	public ProgressDialog(Shell parent, String message, ProgressCounter counter)
	{
		this.parent = parent;
		this.message = message;
		this.counter = counter;
	}

	public ProgressDialog(Shell parent, ProgressCounter counter, String message)
	{
		this(parent, message, counter);
	}

	public void open()
	{
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout());
		new Label(shell, SWT.NONE).setText(message == null ? "" : message);
		// Without a counter the bar is indeterminate, and the monitor's progress is not shown.
		ProgressBar bar = new ProgressBar(shell, counter == null ? SWT.INDETERMINATE : SWT.SMOOTH);
		if (counter != null)
		{
			bar.setMaximum(counter.total);
			// Updates are posted to the UI thread and skipped once the bar is disposed, for
			// example after close.
			monitor.addListener(t -> AppContext.asyncExec(() -> {
				if (!bar.isDisposed())
					bar.setSelection((int) t.getWorked());
			}));
		}
		shell.pack();
		shell.open();
	}

	public void close()
	{
		// Does nothing before open or once the window is gone.
		if (shell != null && !shell.isDisposed())
			shell.dispose();
	}

	public Object getMonitor()
	{
		return monitor;
	}
}
