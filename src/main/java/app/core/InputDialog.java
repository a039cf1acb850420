package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// Asks for a name and hands it to the callback.
public class InputDialog {
	final String title;
	final String initial;

	public InputDialog(String title, String initial) {
		this.title = title;
		this.initial = initial;
	}

	// The folder below the panel's folder is made once a valid name is typed.
	public void open(CreateFolderCallback callback, boolean validate) {
		ParentNamedFolderFacade page = callback.facade;
		// a name that the panel's page took already is not asked again
		if (page.newName != null && page.validate() == null || ask(AppContext.getShell(), page, validate)) {
			callback.create(page.getNewFolderPath());
		}
	}

	// True once a name that the page accepts is confirmed, false when cancelled.
	static boolean ask(Shell parent, CreateFolderFacade page, boolean validate) {
		Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(page.getTitle());
		dialog.setLayout(new GridLayout(2, false));
		Label header = new Label(dialog, SWT.NONE);
		header.setText(page.getHeader().getSubtitle());
		header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		Text field = new Text(dialog, SWT.BORDER);
		field.setLayoutData(new GridData(300, SWT.DEFAULT));
		Button ok = new Button(dialog, SWT.PUSH);
		ok.setText(Messages.getString("InputDialog.ok"));
		Label error = new Label(dialog, SWT.WRAP);
		error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		dialog.setDefaultButton(ok);
		boolean[] done = new boolean[1];
		ok.addListener(SWT.Selection, e -> {
			page.setNewName(field.getText().trim());
			ValidationResult r = validate ? page.validate() : null;
			if (r == null && field.getText().trim().isEmpty())
				r = new ValidationResult(Severity.ERROR, Messages.getString("InputDialog.empty"));
			if (r != null && r.getSeverity() != Severity.VALID) {
				error.setText(r.getMessage());
				dialog.layout();
				return;
			}
			done[0] = true;
			dialog.close();
		});
		dialog.pack();
		dialog.open();
		while (!dialog.isDisposed())
			if (!dialog.getDisplay().readAndDispatch())
				dialog.getDisplay().sleep();
		return done[0];
	}
}
