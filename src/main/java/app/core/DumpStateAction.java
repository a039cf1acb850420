/*
 * Action that dumps the active workspace's state and ignores the selection and flags.
 */
package app.core;

public class DumpStateAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags )
	{
		Diagnostics.instance().dump();
	}
}
