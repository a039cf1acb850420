/*
 * Does nothing once the pane is disposed. Otherwise the work runs on the UI thread through
 * asyncExec, since SWT widgets are touched only there, and the members are refreshed whether or
 * not there was an error.
 */
package app.core;

// closes the progress dialog, reports a failure and reloads the members
public class AddMemberCallback extends TaskCallback
{
	private final CompanyMembersPane pane;
	private final ProgressDialog progress;

	public AddMemberCallback(CompanyMembersPane pane, ProgressDialog progress)
	{
		super(pane.membersModel);
		this.pane = pane;
		this.progress = progress;
	}

	@Override
	public void done(WrappedException error)
	{
		if (pane.isDisposed())
			return;
		pane.getDisplay().asyncExec(() -> {
			progress.close();
			if (error != null)
				pane.errorSink.report(error);
			pane.membersModel.refresh();
		});
	}
}
