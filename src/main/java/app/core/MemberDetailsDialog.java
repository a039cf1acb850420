/*
 * Builds and shows a modal two-column window for one member. The picture sits at the left beside
 * the name, company and identifier, then come one name/value row per detail and a close button.
 * The constructor only stores its arguments; waitForClose uses the shell that open creates, so
 * open must come first.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

// shows a member's picture, name, company, identifier and the member's entry in each group
public class MemberDetailsDialog
{
	private final Shell parent;
	private final CompanyMemberDetails details;
	private Shell shell;

	public MemberDetailsDialog(Shell parent, CompanyMemberDetails details)
	{
		this.parent = parent;
		this.details = details;
	}

	public void open()
	{
		shell = new Shell(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
		shell.setText(details.getTitle());
		shell.setLayout(new GridLayout(2, false));
		UrlIcon icon = details.getMemberImage();
		Label image = new Label(shell, SWT.NONE);
		image.setImage(icon.getImage());
		// Spanning four rows keeps the picture beside the three text labels and the empty filler
		// label.
		image.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false, 1, 4));
		// The icon is disposed together with the dialog's shell.
		shell.addListener(SWT.Dispose, e -> icon.dispose());
		new Label(shell, SWT.NONE).setText(details.getMemberName());
		new Label(shell, SWT.NONE).setText(details.getCompanyName());
		new Label(shell, SWT.NONE).setText(details.getIdentifier());
		new Label(shell, SWT.NONE);
		for (Object detail : details.getDetails())
		{
			// Each detail is cast to NameValuePair; any other type throws ClassCastException here.
			NameValuePair pair = (NameValuePair)detail;
			new Label(shell, SWT.NONE).setText(pair.getName());
			new Label(shell, SWT.NONE).setText(pair.getValue());
		}
		Button close = new Button(shell, SWT.PUSH);
		close.setText(Messages.getString("MemberDetailsDialog.close"));
		close.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, true, false, 2, 1));
		close.addListener(SWT.Selection, e -> shell.close());
		shell.setDefaultButton(close);
		shell.pack();
		shell.open();
	}

	public void waitForClose() throws InterruptedException
	{
		GroupSelectionDialog.waitForClose(shell);
	}
}
