package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DisplayState {
	// Busy while a modal dialog is open on the display (or the display is gone).
	public static boolean isBusy(Display display) {
		if (display == null || display.isDisposed()) {
			return true;
		}
		Shell shell = display.getActiveShell();
		return shell != null && (shell.getStyle() & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL | SWT.SYSTEM_MODAL)) != 0;
	}
}
