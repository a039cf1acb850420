/*
 * Lists Config.properties in a message box, sorted by key through a TreeMap, one key=value per
 * line.
 */
package app.core;

import java.util.TreeMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.MessageBox;

// Shows the settings the program runs with.
public class AdminPropertiesAction extends BaseAction
{
	private final BaseMenu menu;

	public AdminPropertiesAction( BaseMenu menu )
	{
		this.menu = menu;
	}

	@Override
	protected void perform( Selection selection, int flags )
	{
		StringBuilder s = new StringBuilder();
		// the program's own switches, not the JVM's
		new TreeMap<>( Config.properties ).forEach( ( k, v ) -> {
			// The pattern must match the whole key, so java.version is left out but javax.foo
			// stays, since each prefix needs its dot.
			if( !k.toString().matches( "(java|jdk|sun|os|file|line|path|native|user|stdout|stderr|org\\.eclipse)\\..*" ) )
				s.append( k ).append( '=' ).append( v ).append( '\n' );
		} );
		MessageBox box = new MessageBox( AppContext.getShell(), SWT.OK );
		box.setText( getName() );
		box.setMessage( s.toString() );
		box.open();
	}
}
