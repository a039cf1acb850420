package app.core;

import org.eclipse.swt.SWT;

// the buttons a page offers, as SWT button flags
public class ControlSets
{
	public static int defaults()
	{
		return SWT.OK | SWT.CANCEL;
	}
}
