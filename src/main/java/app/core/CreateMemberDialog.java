package app.core;

import org.eclipse.swt.widgets.Shell;

// asks for a new or existing member and puts the choice in the view
public class CreateMemberDialog
{
	private final Shell parent;
	private final MemberView view;

	public CreateMemberDialog(Shell parent, MemberView view)
	{
		this.parent = parent;
		this.view = view;
	}

	public void open()
	{
		throw new UnsupportedOperationException("pending: company");
	}

	public void waitForClose() throws InterruptedException
	{
		throw new UnsupportedOperationException("pending: company");
	}
}
