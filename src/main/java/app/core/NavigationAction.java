/*
 * Moves a Navigator by a fixed step when run. It does nothing when that step would go outside the
 * history.
 */
package app.core;

// Back (-1) or forward (1) in a window's history.
public class NavigationAction
{
	private final Navigator navigator;
	private final int step;

	public NavigationAction( Navigator navigator, int step )
	{
		this.navigator = navigator;
		this.step = step;
	}

	public boolean isEnabled()
	{
		return navigator.canMove( step );
	}

	public void run( int stateMask )
	{
		if( isEnabled() )
			navigator.move( step );
	}
}
