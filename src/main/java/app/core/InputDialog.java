package app.core;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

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
		return prompt(parent, page.getTitle(), Messages.getString("InputDialog.ok"), dialog -> {
			Label header = new Label(dialog, SWT.NONE);
			header.setText(page.getHeader().getSubtitle());
			header.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			Text field = new Text(dialog, SWT.BORDER);
			field.setLayoutData(new GridData(300, SWT.DEFAULT));
			return () -> {
				page.setNewName(field.getText().trim());
				ValidationResult r = validate ? page.validate() : null;
				if (r == null && field.getText().trim().isEmpty())
					r = new ValidationResult(Severity.ERROR, Messages.getString("InputDialog.empty"));
				if (r != null && r.getSeverity() != Severity.VALID)
					throw new WrappedException(r.getMessage(), false);
				return true;
			};
		}) != null;
	}

	// A modal dialog of the fields that make builds, then OK and a line for errors. OK closes it
	// with the answer's value; an answer that throws keeps it open and shows the message. Null
	// when closed without OK.
	static <T> T prompt(Shell parent, String title, String okText, Function<Shell, Supplier<T>> make) {
		Shell dialog = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		dialog.setText(title);
		dialog.setLayout(new GridLayout(2, false));
		Supplier<T> answer = make.apply(dialog);
		Button ok = new Button(dialog, SWT.PUSH);
		ok.setText(okText);
		Label error = new Label(dialog, SWT.WRAP);
		error.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
		dialog.setDefaultButton(ok);
		List<T> result = new ArrayList<>();
		ok.addListener(SWT.Selection, e -> {
			try {
				result.add(answer.get());
				dialog.close();
			} catch (WrappedException ex) {
				error.setText(ex.getMessage());
				dialog.layout();
			}
		});
		dialog.pack();
		dialog.open();
		GroupSelectionDialog.waitForClose(dialog);
		return result.isEmpty() ? null : result.get(0);
	}
}
