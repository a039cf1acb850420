package app.core;

// The main window's action context: errors are shown in the shell.
public class AppContextImpl
{
	public ErrorReportingSite.Handler getErrorReporter()
	{
		return e -> AppContext.asyncExec( () -> AppContext.getShell().showError( e ) );
	}
}
