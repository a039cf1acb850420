/*
 * Action whose perform always fails with a WrappedException, whatever the selection.
 */
package app.core;

public class SimulateErrorAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags ) throws WrappedException
	{
		throw new WrappedException( "simulated error" );
	}
}
