package app.core;

// Makes the views of the shell; registered in the platform's view registry.
public class ViewFactory
{
	private final MainWindow shell;

	public ViewFactory( MainWindow shell )
	{
		this.shell = shell;
	}

	public MainWindow getShell()
	{
		return shell;
	}
}
