package app.core;

// Drops the saved window settings; the defaults apply at the next start.
public class ResetSettingsAction extends BaseAction
{
	@Override
	protected void perform( Selection selection, int flags )
	{
		AppContext.getShell().resetSettings();
	}
}
