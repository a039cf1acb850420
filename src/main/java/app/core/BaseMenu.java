package app.core;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

// A cascade menu whose entries are built each time it is shown.
public abstract class BaseMenu
{
	private Menu menu;
	private Refreshable refreshable;
	private final MenuContext menuContext = new MenuContext();

	public BaseMenu createMenu( Menu parent, String label, Refreshable refreshable )
	{
		this.refreshable = refreshable;
		MenuItem item = new MenuItem( parent, SWT.CASCADE );
		item.setText( label );
		menu = new Menu( item );
		item.setMenu( menu );
		menu.addListener( SWT.Show, e -> fill() );
		return this;
	}

	public abstract List getMenuItems();

	// The window the menu acts on: the given one, else the active one.
	public Refreshable getRefreshable()
	{
		return refreshable != null ? refreshable : AppContext.getShell().getActiveWindow();
	}

	public MenuContext getMenuContext()
	{
		return menuContext;
	}

	private void fill()
	{
		for( MenuItem i : menu.getItems() )
			i.dispose();
		for( Object o : getMenuItems() )
		{
			BaseAction a = (BaseAction) o;
			MenuItem i = new MenuItem( menu, SWT.PUSH );
			i.setText( a.getName() );
			i.setEnabled( a.isEnabled() );
			i.addListener( SWT.Selection, e -> a.run( e.stateMask ) );
		}
	}
}
