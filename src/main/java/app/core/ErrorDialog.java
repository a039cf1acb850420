/*
 * Shows a WrappedException's message in an error message box over a parent shell. The style
 * constructor keeps only the application-modal and primary-modal bits, and showError stores a new
 * error before opening the box.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class ErrorDialog
{
	private final Shell parent;
	private final int style;
	private WrappedException error;

	public ErrorDialog( Shell parent, WrappedException error )
	{
		this( parent, SWT.APPLICATION_MODAL );
		this.error = error;
	}

	public ErrorDialog( Shell parent, int style )
	{
		this.parent = parent;
		this.style = style & (SWT.APPLICATION_MODAL | SWT.PRIMARY_MODAL);
	}

	public void open()
	{
		// A parent that is already disposed gets no message box.
		if( parent.isDisposed() )
			return;
		MessageBox box = new MessageBox( parent, style | SWT.ICON_ERROR | SWT.OK );
		box.setText( Messages.getString( "ErrorDialog.title" ) );
		box.setMessage( String.valueOf( error.getMessage() ) );
		box.open();
	}

	public void showError( WrappedException error )
	{
		this.error = error;
		open();
	}
}
