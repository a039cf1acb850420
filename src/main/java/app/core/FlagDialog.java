package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Combo;

// Asks for the reason items are flagged for.
class FlagDialog
{
	static final String[] REASONS = { "rights", "dmca", "family", "porn", "malware", "inappropriate", "other" };

	// the chosen reason, or null when cancelled
	static String ask()
	{
		return InputDialog.prompt( AppContext.getShell(), Messages.getString( "ActionsMenu.flag" ), Messages.getString( "InputDialog.ok" ), dialog -> {
			Combo reasons = new Combo( dialog, SWT.READ_ONLY );
			for( String r : REASONS )
				reasons.add( Messages.getString( "FlagDialog." + r ) );
			reasons.select( 0 );
			return () -> REASONS[reasons.getSelectionIndex()];
		} );
	}
}
