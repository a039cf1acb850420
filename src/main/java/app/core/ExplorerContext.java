package app.core;

/**
 * The context of the actions of an explorer window.
 */
public abstract class ExplorerContext extends AppContextImpl implements ActionContext
{
	// the browser of the window and the page it shows
	public interface Browser
	{
		ItemView getPage();
	}

	public abstract Browser getBrowser();

	public abstract Refreshable getOwnerWindow();

	public abstract SelectionActions getActions();

	public abstract void clearSelection();
}
