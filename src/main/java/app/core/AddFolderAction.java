/*
 * Adds one local directory to the current explorer target through an SWT directory dialog. It
 * shares the static start folder `AddFilesAction.lastFilterPath`. `resolveTarget` picks the
 * destination with the same rules as `AddFilesAction`, and both `performAction` and `isAvailable`
 * depend on it.
 */
package app.core;

import java.io.File;

import org.eclipse.swt.widgets.DirectoryDialog;

public class AddFolderAction extends AddAction {

  @Override
  public Contribution createContribution(Refreshable wnd, Selection selection) {
    return super.buildContribution(wnd, ContributionType.ADD_FOLDER,
            selection);
  }

  @Override
  public void performAction(ActionTarget target, int modifier) throws WrappedException {
    DirectoryDialog dialog = new DirectoryDialog(this.getParentShell());
    dialog.setText(Messages.getString("FileAddFolderAction.1"));

    if (AddFilesAction.lastFilterPath != null) {
      dialog.setFilterPath(AddFilesAction.lastFilterPath);
    }
    dialog.setMessage(Messages.getString("FileAddFolderAction.2"));
    // `DirectoryDialog.open` returns null when the user cancels, so nothing is stored or inserted
    // in that case.
    String name = dialog.open();
    if (name != null) {
      // The parent is stored, not the chosen folder, so the next dialog opens beside it. For
      // example, "/home/u/photos" stores "/home/u".
      AddFilesAction.lastFilterPath = (new File(name)).getParent();
      try {
        this.resolveTarget(target).insertPaths(new String[]{name});
      }
      catch (TransferException ex) {
        // The original `TransferException` is dropped; only the localized message is kept.
        throw new WrappedException(Messages.getString("Error.FileAddFolderAction.3"), false);
      }
    }
  }

  @Override
  protected boolean isAvailable() {
    try {
      ItemActions target = this.resolveTarget(this.getActionTarget());
      // Unlike `AddFilesAction`, this check does not look at whether the view is locked.
      return target != null && target.getAccess().allows(AccessFlag.ADD_FILES);
    }
    catch (ItemException ex) {
      return false;
    }
  }

  private ItemActions resolveTarget(ActionTarget actionTarget) {
    SelectionActions current = actionTarget.getSelectionActions();
    try {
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
    // Null when no rule matches or when a lookup throws `ItemException`.
    return null;
  }

  @Override
  public Icon getImage() {
    return new UrlIcon("NEWSTYLE/folder_10.png");
  }

  @Override
  public Icon getSmallImage() {
    return new UrlIcon("NEWSTYLE/folder_16.png");
  }
}
