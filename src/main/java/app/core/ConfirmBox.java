package app.core;

import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

// a question box; open() answers SWT.YES, SWT.NO, ...
public class ConfirmBox extends MessageBox
{
	public ConfirmBox(Shell parent, int style)
	{
		super(parent, style);
	}

	@Override
	protected void checkSubclass()
	{
		// subclassing is safe: nothing is overridden but this check
	}
}
