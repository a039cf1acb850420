/*
 * Builds a modal two-column dialog with name and e-mail fields and turns the entry into a user for
 * the member view. open must run before waitForClose, because open creates the shell that
 * waitForClose waits on. OK hands the trimmed texts to choose, and the dialog closes only when
 * choose accepts them; Cancel closes it at once.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

// asks for a new member's name and e-mail; a known login picks the existing user
public class CreateMemberDialog
{
	private final Shell parent;
	private final MemberView view;
	private Shell shell;

	public CreateMemberDialog(Shell parent, MemberView view)
	{
		this.parent = parent;
		this.view = view;
	}

	public void open()
	{
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(Messages.getString("CreateMemberDialog.title", view.getRoot()));
		shell.setLayout(new GridLayout(2, false));
		Text name = field("CreateMemberDialog.name");
		Text email = field("CreateMemberDialog.email");
		Button ok = new Button(shell, SWT.PUSH);
		ok.setText(Messages.getString("GroupSelectionDialog.ok"));
		ok.addListener(SWT.Selection, e -> {
			if (choose(name.getText().trim(), email.getText().trim()))
				shell.close();
		});
		Button cancel = new Button(shell, SWT.PUSH);
		cancel.setText(Messages.getString("GroupSelectionDialog.cancel"));
		cancel.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(ok);
		shell.pack();
		shell.open();
	}

	private Text field(String key)
	{
		new Label(shell, SWT.NONE).setText(Messages.getString(key));
		Text text = new Text(shell, SWT.BORDER);
		text.setLayoutData(new GridData(200, SWT.DEFAULT));
		return text;
	}

	// the login is the e-mail's local part; false when name or address is missing
	boolean choose(String name, String email)
	{
		int at = email.indexOf('@');
		if (name.isEmpty() || at <= 0)
			return false;
		Key key = Directory.user(email.substring(0, at));
		// An existing user for the login is passed to the view with false.
		if (Directory.node(key) != null)
			view.setUser((User) Account.current().getItem(key), false);
		else
		{
			// An unknown login becomes a new directory user, saved at once and passed with true.
			view.setUser(Directory.addUser(key.getId(), name, email), true);
			Directory.save();
		}
		return true;
	}

	public void waitForClose() throws InterruptedException
	{
		GroupSelectionDialog.waitForClose(shell);
	}
}
