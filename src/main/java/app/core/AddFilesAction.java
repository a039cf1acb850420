/*
 * Adds local files to the current explorer target through a multi-select SWT file dialog.
 * `performAction` turns the dialog result into full paths and passes them to the `ItemActions`
 * picked by `resolveTarget`. `isAvailable` uses the same resolver plus access and view-lock
 * checks. The static `lastFilterPath` makes each dialog open in the folder used last, and it is
 * shared with `AddFolderAction`.
 */
package app.core;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.FileDialog;

public class AddFilesAction extends AddAction {
  /**
   * Static and shared with `AddFolderAction`, so either dialog opens where the last successful add
   * came from. It stays null until the first add.
   */
  public static String lastFilterPath = null;

  @Override
  public Contribution createContribution(Refreshable wnd, Selection selection) {
    return super.buildContribution(wnd, ContributionType.ADD_FILES, selection);
  }

  @Override
  public void performAction(ActionTarget target, int modifier) throws WrappedException {

    FileDialog dialog = new FileDialog(this.getParentShell(), SWT.OPEN | SWT.MULTI | SWT.APPLICATION_MODAL);
    dialog.setText(Messages.getString("FileAddAction.1"));   //$NON-NLS-1$
    if (lastFilterPath != null) {
      dialog.setFilterPath(lastFilterPath);
    }
    dialog.open();
    String path = dialog.getFilterPath();
    String[] names = dialog.getFileNames();
    // Bare names are joined to the dialog's folder; for example path "/home/u/docs" and name
    // "a.txt" give "/home/u/docs/a.txt". Names that already contain a separator are kept as they
    // are.
    for (int i = 0; i < names.length; i++) {
      if (!names[i].contains(File.separator)) {
        names[i] = path + File.separator + names[i];
      }
    }
    // The folder is remembered and paths are inserted only when at least one name came back.
    if (names.length > 0) {
      lastFilterPath = path;
      try {
        this.resolveTarget(target).insertPaths(names);
      }
      catch (TransferException ex) {
        // The `TransferException` is replaced by a localized message; the original exception is
        // not attached as the cause.
        throw new WrappedException(Messages.getString("Error.FileAddAction.2"), false); //$NON-NLS-1$
      }
    }
  }

  @Override
  protected boolean isAvailable() {
    ItemActions target = this.resolveTarget(this.getActionTarget());
    ViewSettings view = this.getActionTarget().getView().getViewSettings();
    try {
      // The action needs a resolved target, `ADD_FILES` access on it, and an unlocked view. An
      // `ItemException` from the access check makes it unavailable.
      return (target != null
              && target.getAccess().allows(AccessFlag.ADD_FILES) && !view.isLocked());
    }
    catch (ItemException ex) {
      return false;
    }
  }

  private ItemActions resolveTarget(ActionTarget actionTarget) {
    SelectionActions current = actionTarget.getSelectionActions();
    try {
      // The selection is used directly when it is an ItemLink to a writable FolderItem, or when it is a
      // FilteredFolder. Otherwise the item actions are used if the current folder is writable or
      // any item is selected.
      if (current != null
              && ((current.getSource() instanceof ItemLink && current.requireLibrary() instanceof FolderItem
              && ((FolderItem) current.requireLibrary()).isWritable())
              || current.getSource() instanceof FilteredFolder)) {
        return current;
      }
      else if (actionTarget.getCurrentFolder() != null && actionTarget.getCurrentFolder().isWritable()
              || actionTarget.getSelectedItem() != null) {
        return actionTarget.getItemActions();
      }
    }
    catch (ItemException ex) {
    }
    // Also reached when `getSelectionActions` or the folder checks throw `ItemException`, so
    // callers must expect null.
    return null;

  }

  @Override
  public Icon getImage() {
    return new UrlIcon("actions/document.gif");
  }
}
