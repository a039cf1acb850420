/*
 * Static helpers that make a plain table, and set a wait cursor on a shell and clear it later.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public final class WidgetFactory {

	private WidgetFactory() {
	}

	public static Table createTable(Composite parent, int style) {
		return new Table(parent, style);
	}

	public static void beginBusy(Shell shell) {
		shell.setCursor(shell.getDisplay().getSystemCursor(SWT.CURSOR_WAIT));
	}

	public static void endBusy(Shell shell) {
		// The shell may be disposed while the busy work ran, and SWT throws on a disposed widget.
		if (!shell.isDisposed())
			shell.setCursor(null);
	}
}
