package app.core;

/**
 * A part of the details pane. Its viewer shows the texts the section gives and reads them
 * again through the update the pane set.
 */
public abstract class DetailsSection
{
	private ControlHolder viewer;
	private Runnable update;

	public ControlHolder getViewer()
	{
		return viewer;
	}

	public void show(ControlHolder viewer, Runnable update)
	{
		this.viewer = viewer;
		this.update = update;
	}

	protected void refreshAll()
	{
		refreshLabels();
	}

	protected void refreshLabels()
	{
		if (viewer != null)
			AppContext.runAsyncOnWidget(viewer.getControl(), update);
	}

	protected void refreshProgress()
	{
		refreshLabels();
	}
}
