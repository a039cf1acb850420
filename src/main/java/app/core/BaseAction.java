/*
 * A menu action that remembers the window, label and menu context it was built for, and runs on
 * the active window's selection. createMenuItem derives the label from Action. plus the class's
 * simple name unless one is given. buildItem stores the three values on this same instance and
 * returns it. run passes the selection and flags to perform and shows failures in the shell.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

// An action of a menu, run on the window it was built for.
public abstract class BaseAction extends MenuEntry
{
	private String label;
	private Refreshable refreshable;
	private MenuContext menuContext;

	public MenuEntry createMenuItem( Refreshable refreshable, MenuContext menuContext )
	{
		return buildItem( refreshable, Messages.getString( "Action." + getClass().getSimpleName() ), menuContext );
	}

	public MenuEntry createMenuItem( Refreshable refreshable, String label, MenuContext menuContext )
	{
		return buildItem( refreshable, label, menuContext );
	}

	protected BaseAction buildItem( Refreshable refreshable, String label, MenuContext menuContext )
	{
		// Building again overwrites the stored window, label and context, since the same object
		// serves as the menu entry.
		this.refreshable = refreshable;
		this.label = label;
		this.menuContext = menuContext;
		return this;
	}

	public String getName()
	{
		return label;
	}

	protected String formatLabel( String text )
	{
		// SWT reads & as a mnemonic marker, so doubling it shows a literal ampersand; for example,
		// A&B becomes A&&B.
		return text.replace( "&", "&&" );
	}

	public Refreshable getRefreshable()
	{
		return refreshable;
	}

	public MenuContext getMenuContext()
	{
		return menuContext;
	}

	public Icon getIcon()
	{
		return new ColorIcon( 16 );
	}

	public Icon getLargeIcon()
	{
		return getIcon();
	}

	protected boolean isEnabled() throws ItemException
	{
		return true;
	}

	public Selection getSelection()
	{
		Refreshable window = AppContext.getShell().getActiveWindow();
		// Without an active window the selection is Selection.EMPTY.
		return window == null ? Selection.EMPTY : window.getView().getSelection();
	}

	protected Display getDisplay()
	{
		return AppContext.getDisplay();
	}

	protected Shell getParentShell()
	{
		return AppContext.getShell();
	}

	protected MainWindow getDialogs()
	{
		return AppContext.getShell();
	}

	protected WrappedException wrapProblem( Exception e )
	{
		return new WrappedException( e );
	}

	// Alt is kept for the menu's own keys.
	protected boolean acceptsFlags( int flags )
	{
		// For example, flags with SWT.ALT set give false.
		return (flags & SWT.ALT) == 0;
	}

	public void run( int flags )
	{
		try
		{
			perform( getSelection(), flags );
		}
		catch( WrappedException e )
		{
			AppContext.getShell().showError( e );
		}
		catch( NotFoundException | ItemException | LockException e )
		{
			// a declined confirmation throws a LockException without a message: nothing to show
			if( !(e instanceof LockException) || e.getMessage() != null )
				AppContext.getShell().showError( new WrappedException( e ) );
		}
	}

	protected abstract void perform( Selection selection, int flags ) throws NotFoundException, ItemException, LockException, WrappedException;
}
