/*
 * Handles a selection on the folder panel to create a folder. It takes the folder from the
 * selected entry and opens a ParentNamedFolderFacade dialog. When that dialog returns true, it
 * opens a name input dialog whose result goes to a CreateFolderCallback holding the folder, the
 * facade and the selection. ItemException failures are reported to the main context's error sink.
 */
package app.core;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

class CreateFolderSelectionListener extends SelectionAdapter
{
  final FolderPanel parent;

  CreateFolderSelectionListener(FolderPanel parent)
  {
    this.parent = parent;
  }

  @Override
  public void widgetSelected(SelectionEvent event)
  {
    try
    {
      Selection selection = parent.panel.getSelection();
      if (selection == null)
      {
        // Without a selection the click does nothing.
        return;
      }
      // The cast requires the selection's data to be a FolderEntry.
      FolderEntry entry = (FolderEntry) selection.getData();
      FolderItem folder = entry.getFolder();
      ParentNamedFolderFacade dialog = new ParentNamedFolderFacade(this, folder);
      if (AppContext.getShell().openDialog(parent.panel.host.getShell(), dialog))
      {
        InputDialog nameDialog = new InputDialog(Messages.getString("FileCreateFolderAction.1"), null);
        AppContext.getShell().openDialog(parent.panel.host.getShell(), nameDialog);
        nameDialog.open(new CreateFolderCallback(this, folder, dialog, selection), true);
      }
    }
    catch (ItemException e)
    {
      ((MainContext) parent.panel.getContext())
          .getErrors().report(new WrappedException(e));
    }
  }
}
