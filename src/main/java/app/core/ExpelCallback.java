/*
 * Callback for expelling a company member that behaves exactly as AddMemberCallback.
 */
package app.core;

public class ExpelCallback extends AddMemberCallback
{
	public ExpelCallback(CompanyMembersPane pane, ProgressDialog progress)
	{
		super(pane, progress);
	}
}
