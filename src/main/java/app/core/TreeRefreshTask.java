package app.core;

// updates every section of the tree while it is shown
class TreeRefreshTask implements Runnable
{
	private final FoldersTreeView view;

	TreeRefreshTask(FoldersTreeView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		if (!view.getTree().isDisposed())
			view.updateAll();
	}
}
