package app.core;

import org.eclipse.swt.widgets.Shell;

// lets the user pick accounts from the directory
public class UserSelectionDialog
{
	private final Shell parent;
	private final UserSelection selection;

	public UserSelectionDialog(Shell parent, UserSelection selection)
	{
		this.parent = parent;
		this.selection = selection;
	}

	public void open()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void waitForClose()
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
