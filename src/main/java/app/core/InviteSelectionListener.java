/*
 * Starts the pane's member invitation each time the widget it listens to is selected.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class InviteSelectionListener extends SelectionAdapter
{
	private final CompanyMembersPane pane;

	public InviteSelectionListener(CompanyMembersPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		pane.inviteMembers();
	}
}
