/*
 * Forwards a selection on its widget to the members pane's addMember, without reading the event.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class CreateMemberSelectionListener extends SelectionAdapter
{
	private final CompanyMembersPane pane;

	public CreateMemberSelectionListener(CompanyMembersPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		pane.addMember();
	}
}
