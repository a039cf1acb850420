/*
 * Base of the modal user forms. open builds a two-column grid, lets the subclass add its rows,
 * then adds a status line and OK and Cancel. OK closes the shell only when apply returns normally.
 * A WrappedException puts its message in the status line and leaves the fields as typed.
 * awaitResult blocks in the event loop until the shell is disposed.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// A modal form of labelled fields with OK and Cancel, for one device user.
abstract class UserFormDialog {

	private final Shell parent;
	private final String title;
	protected Shell shell;
	private Label status;

	UserFormDialog(Shell parent, String title) {
		this.parent = parent;
		this.title = title;
	}

	public void open() {
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(title);
		shell.setLayout(new GridLayout(2, false));
		// Must run after shell and its layout exist, because addField and addCheck create their
		// widgets inside shell.
		createFields();
		status = new Label(shell, SWT.WRAP);
		status.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("UserFormDialog.ok"));
		ok.addListener(SWT.Selection, e -> {
			try {
				apply();
				shell.dispose();
			} catch (WrappedException ex) {
				status.setText(ex.getMessage());
				// Relayout so the longer status text gets room instead of being clipped.
				shell.layout(true);
			}
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.getString("UserFormDialog.cancel"));
		cancel.addListener(SWT.Selection, e -> shell.dispose());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
	}

	protected abstract void createFields();

	// takes the values; an error keeps the dialog open and shows the message
	protected abstract void apply() throws WrappedException;

	/**
	 * Adds a label in the left column and a text in the right column; a null value shows as an
	 * empty field.
	 */
	protected Text addField(String key, String value, int style) {
		new Label(shell, SWT.NONE).setText(Messages.getString(key));
		Text t = new Text(shell, SWT.BORDER | style);
		t.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		t.setText(value == null ? "" : value);
		return t;
	}

	protected Button addCheck(String key, boolean value) {
		// An empty label fills the left column so the checkbox lines up under the text fields.
		new Label(shell, SWT.NONE);
		Button b = new Button(shell, SWT.CHECK);
		b.setText(Messages.getString(key));
		b.setSelection(value);
		return b;
	}

	// runs the event loop until the dialog is closed
	public void awaitResult() {
		GroupSelectionDialog.waitForClose(shell);
	}
}
