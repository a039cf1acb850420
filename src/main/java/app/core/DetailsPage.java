package app.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// the model of a dialog page: title, header, content and controls; listeners hear of changes
public abstract class DetailsPage
{
	private final List<Runnable> listeners = new CopyOnWriteArrayList<>();

	public abstract String getTitle();

	public PageHeader getHeader()
	{
		return new PageHeader(getTitle(), null);
	}

	public PageContent createPage()
	{
		return new PageContent();
	}

	public PageControls getControls()
	{
		return new PageControls(ControlSets.defaults(), null);
	}

	public PageInfo getPageInfo()
	{
		return new PageInfo(Pages.defaultPage(), null);
	}

	// the page is its own model unless a subclass makes one
	public Object createModel()
	{
		return this;
	}

	public void addChangeListener(Runnable listener)
	{
		listeners.add(listener);
	}

	public void fireChanged()
	{
		for (Runnable listener : listeners)
			listener.run();
	}

	public void onClose()
	{
		listeners.clear();
	}
}
