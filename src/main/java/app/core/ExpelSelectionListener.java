/*
 * Listener bound to one pane and one user; selecting its widget asks the pane to expel that user.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class ExpelSelectionListener extends SelectionAdapter
{
	private final CompanyMembersPane pane;
	private final User user;

	public ExpelSelectionListener(CompanyMembersPane pane, User user)
	{
		this.pane = pane;
		this.user = user;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		pane.expelMember(user);
	}
}
