package app.core;

// The frame shown instead of a window while the browser is off.
public class ActiveFrame
{
	public void navigate( ResourceLocator url )
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}

	public ControlHolder getViewer()
	{
		throw new UnsupportedOperationException( "pending: explorer" );
	}
}
