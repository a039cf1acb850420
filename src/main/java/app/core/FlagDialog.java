package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Shell;

// Asks for the reason items are flagged for.
class FlagDialog
{
	static final String[] REASONS = { "rights", "dmca", "family", "porn", "malware", "inappropriate", "other" };

	// the chosen reason, or null when cancelled
	static String ask()
	{
		Shell dialog = new Shell( AppContext.getShell(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL );
		dialog.setText( Messages.getString( "ActionsMenu.flag" ) );
		dialog.setLayout( new GridLayout( 2, false ) );
		Combo reasons = new Combo( dialog, SWT.READ_ONLY );
		for( String r : REASONS )
			reasons.add( Messages.getString( "FlagDialog." + r ) );
		reasons.select( 0 );
		Button ok = new Button( dialog, SWT.PUSH );
		ok.setText( Messages.getString( "InputDialog.ok" ) );
		String[] result = new String[1];
		ok.addListener( SWT.Selection, e -> {
			result[0] = REASONS[reasons.getSelectionIndex()];
			dialog.close();
		} );
		dialog.pack();
		dialog.open();
		while( !dialog.isDisposed() )
			if( !dialog.getDisplay().readAndDispatch() )
				dialog.getDisplay().sleep();
		return result[0];
	}
}
