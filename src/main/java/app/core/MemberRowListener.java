package app.core;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

// makes the member rows high enough for their toolbar
public class MemberRowListener implements Listener
{
	private final CompanyMembersPane pane;

	public MemberRowListener(CompanyMembersPane pane)
	{
		this.pane = pane;
	}

	@Override
	public void handleEvent(Event event)
	{
		if (!pane.isDisposed())
			event.height = Math.max(event.height, 22);
	}
}
