/*
 * Opens the pane's details for the user fixed at construction whenever its widget is selected.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

public class DetailsSelectionListener extends SelectionAdapter
{
	private final CompanyMembersPane pane;
	private final User user;

	public DetailsSelectionListener(CompanyMembersPane pane, User user)
	{
		this.pane = pane;
		this.user = user;
	}

	@Override
	public void widgetSelected(SelectionEvent e)
	{
		pane.showDetails(user);
	}
}
