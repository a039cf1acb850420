/*
 * Has the company members pane resize its columns each time the control it listens on is resized.
 */
package app.core;

import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;

public class ColumnResizeListener extends ControlAdapter
{
	private final CompanyMembersPane pane;

	public ColumnResizeListener(CompanyMembersPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void controlResized(ControlEvent e)
	{
		pane.resizeColumns();
	}
}
