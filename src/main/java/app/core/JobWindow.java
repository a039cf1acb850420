/*
 * Turns an action's dialog object into UI on the SWT display thread. Job, transfer and extract
 * dialogs get a small window whose bar follows the task's progress and which disposes itself once
 * the task is done. Association dialogs ask their question. Progress dialogs open themselves and
 * are closed by a progress listener.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ProgressBar;
import org.eclipse.swt.widgets.Shell;

// Shows the dialogs of the actions: a small window with a message and a bar that follows a task's
// progress and closes when the task is done. Callable from any thread.
class JobWindow
{
	static void show( Control parent, Object dialog )
	{
		// Dispatches on the dialog's class; an object that matches none of these classes shows
		// nothing.
		if( dialog instanceof JobDialog )
			show( parent, ((JobDialog) dialog).title, ((JobDialog) dialog).message, (TaskProgress) ((JobDialog) dialog).getMonitor() );
		else if( dialog instanceof TransferDialog )
			show( parent, ((TransferDialog) dialog).title, ((TransferDialog) dialog).message, (TaskProgress) ((TransferDialog) dialog).getMonitor() );
		else if( dialog instanceof ExtractDialog )
			show( parent, ((ExtractDialog) dialog).title, ((ExtractDialog) dialog).message, ((ExtractDialog) dialog).getMonitor() );
		else if( dialog instanceof AssociationDialog )
			onUi( () -> ((AssociationDialog) dialog).ask( parent ) );
		else if( dialog instanceof ProgressDialog )
			onUi( () -> {
				ProgressDialog p = (ProgressDialog) dialog;
				p.open();
				((TaskProgress) p.getMonitor()).addListener( t -> {
					// The close is posted with asyncExec, so the listener returns without waiting
					// for the display thread.
					if( t.isDone() )
						AppContext.asyncExec( p::close );
				} );
			} );
		// a TaskDialog runs its task itself, without a window
	}

	static void show( Control parent, String title, String message, TaskProgress progress )
	{
		onUi( () -> {
			// A task that was already done before this ran gets no window at all.
			if( progress.isDone() )
				return;
			// Falls back to the application shell when the parent is missing or already disposed.
			Shell owner = parent == null || parent.isDisposed() ? AppContext.getShell() : parent.getShell();
			Shell shell = new Shell( owner, SWT.DIALOG_TRIM | SWT.TOOL );
			shell.setText( title == null ? "" : title );
			shell.setLayout( new GridLayout() );
			new Label( shell, SWT.NONE ).setText( message == null ? "" : message );
			ProgressBar bar = new ProgressBar( shell, SWT.SMOOTH );
			bar.setLayoutData( new GridData( 300, SWT.DEFAULT ) );
			// Each update is posted to the display thread; the disposed check drops updates that
			// arrive after the window has closed.
			progress.addListener( t -> AppContext.asyncExec( () -> {
				if( shell.isDisposed() )
					return;
				if( t.isDone() )
					shell.dispose();
				else if( t.getMax() > 0 )
					bar.setSelection( (int) (100 * t.getWorked() / t.getMax()) );
			} ) );
			shell.pack();
			shell.open();
		} );
	}

	static void onUi( Runnable r )
	{
		Display d = AppContext.getDisplay();
		// On the display thread r runs at once; any other thread hands r to syncExec and waits for
		// it to finish.
		if( Display.getCurrent() == d )
			r.run();
		else
			d.syncExec( r );
	}
}
