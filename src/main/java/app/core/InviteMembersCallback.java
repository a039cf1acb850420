package app.core;

public class InviteMembersCallback extends AddMemberCallback
{
	// an interrupted UI thread does not start the invitations
	public InviteMembersCallback(CompanyMembersPane pane, ProgressDialog progress) throws InterruptedException
	{
		super(pane, progress);
		if (Thread.interrupted())
			throw new InterruptedException();
	}
}
