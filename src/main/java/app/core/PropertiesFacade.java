/*
 * Backs a properties page for one storage item. It listens for changes on the item and, when the
 * item is a folder, starts a background TaskWorker over the items to load. For an OwnerLink whose
 * target is a Company, the worker gets an ItemLink for each group child; for any other folder it
 * gets the node alone. Progress, maximum and failure counts are read from that worker. onClose
 * removes the listener and cancels a run that has not finished. createModel must run before
 * setSelection, because it creates the PropertiesModel that setSelection uses.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * The facade of the properties dialog; it runs the {@link TaskWorker worker} that loads the results for the selected item.
 */
public class PropertiesFacade extends DetailsPage
{
	private final StorageItem node;
	private TaskWorker worker;
	private PropertiesModel propertiesModel;
	private Refreshable dialogModel;
	private final ChangeListener listener;

	public PropertiesFacade(StorageItem node, Refreshable dialogModel)
	{
		this.node = node;
		this.dialogModel = dialogModel;
		listener = new PropertiesChangeListener(this);
		node.addChangeListener(listener);
		// Only folder nodes start a worker. For any other node worker stays null, and
		// isTaskFinished, getTaskMax, getProgress, getFailures and addProgressListener require a
		// folder node.
		if (node instanceof StorageFolder)
		{
			boolean fileInfo = false;
			try
			{
				// fileInfo is true only for an ItemLink whose context allows file ops or whose target
				// is the trash. An ItemException leaves it false.
				fileInfo = node instanceof ItemLink && (((ItemLink)node).getContext().fileOps() || ((ItemLink)node).getItem() instanceof RecycleBinFolder);
			}
			catch (ItemException e)
			{
				// discard
			}
			TaskProgress tracker = new TaskProgress("","");
			List items;
			if (node instanceof OwnerLink && ((OwnerLink)node).getTarget() instanceof Company)
			{
				List innerItems = new ArrayList();
				try
				{
					// An ItemException stops the loop and shows an error, but the links collected
					// before it are still handed to the worker.
					for (Iterator i = ((Company)((OwnerLink)node).getTarget()).getChildren().iterator(); i.hasNext(); )
						innerItems.add(ItemLink.of((Group)((ItemRef)i.next()).asItem()));
				}
				catch (ItemException e)
				{
					AppContext.getShell().showError(new WrappedException(e, false));
				}
				items = innerItems;
			}
			else items = Collections.singletonList(node);
			worker = new TaskWorker(items, tracker, new TaskCallback(this), true, fileInfo);
			// The tracker is linked back to the worker before start, so its listeners and a later
			// cancel apply to this run.
			tracker.setWorker(worker);
			worker.start();
		}
	}

	@Override
	public PageInfo getPageInfo()
	{
		return new PageInfo(Pages.defaultPage(), null);
	}

	public StorageItem getNode()
	{
		return node;
	}

	public boolean isTaskFinished()
	{
		return worker.isFinished();
	}

	public boolean isFolderShared()
	{
		try
		{
			if (node instanceof ItemLink && ((ItemLink)node).getItem() instanceof FolderItem)
			{
				FolderItem sharedFolder = (FolderItem)((ItemLink)node).getItem();
				// The folder counts as shared when it is fully owned and manageable, or
				// share-owned with share-link rights. Failing to read the item counts as not
				// shared.
				return (sharedFolder.isFullOwner() && sharedFolder.canManage()) || (sharedFolder.isShareOwner() && sharedFolder.canShareLink());
			}
			else return false;
		}
		catch (ItemException e)
		{
			return false;
		}
	}

	public AclEditor getAclEditor()
	{
		// These casts are unchecked: any node that is not an ItemLink with a FolderItem target throws
		// ClassCastException.
		return new AclEditor((FolderItem)((ItemLink)node).getItem());
	}

	@Override
	public void onClose()
	{
		super.onClose();
		node.removeChangeListener(listener);
		// worker is null for non-folder nodes. Cancelling goes through the tracker and only
		// happens while the run is unfinished.
		if (worker != null && !worker.isFinished()) worker.getTracker().cancel();
	}

	@Override
	public String getTitle()
	{
		return Messages.getString("PropertiesFacade.ShellTitle");
	}

	public void setSelection(Icon selection)
	{
		propertiesModel.setSelection(selection);
	}

	@Override
	public PropertiesModel createModel()
	{
		String title;
		try
		{
			// If the path cannot be read, a generic title without the path is used.
			title = Messages.getString("PropertiesFacade.Properties.of", node.getPathString(true));
		}
		catch (ItemException e)
		{
			title = Messages.getString("PropertiesFacade.Properties");
		}
		propertiesModel = new PropertiesModel(title, "", null);
		return propertiesModel;
	}

	public long getTaskMax()
	{
		return worker.getTracker().getMax();
	}

	public long getProgress()
	{
		return worker.getProgress();
	}

	public long getFailures()
	{
		return worker.getFailures();
	}

	public void addProgressListener(ProgressListener listener)
	{
		worker.getTracker().addListener(listener);
	}

	public Refreshable getDialogModel()
	{
		return dialogModel;
	}
}
