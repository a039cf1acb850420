/*
 * Menu action that creates a new folder. perform picks the target folder from the selection. It
 * asks for input through a dialog bound to a CreateFolderFacade, then runs a FolderCreateTask
 * under a task dialog with that same facade. isEnabled offers the entry only while the main window
 * is not busy and the relevant folder grants CREATE_FOLDERS access.
 */
package app.core;

public class CreateFolderAction extends BaseAction {

    @Override
    public MenuEntry createMenuItem(Refreshable refreshable, MenuContext menuContext) {
        return super.buildItem(refreshable, ActionIds.CREATE_FOLDER, menuContext);
    }

    @Override
    protected void perform(Selection selection, int flags) {
        StorageItem item = selection.getItem();

        StorageFolder parent;
        // A selected folder is itself the target; for any other item the new folder goes beside
        // it, into the selection's parent folder.
        if (item instanceof StorageFolder) {
            parent = (StorageFolder) item;
        } else {
            parent = selection.getParentFolder();
        }

        assert (parent != null);
        CreateFolderFacade source = new CreateFolderFacade(parent);
        // The facade filled in by the dialog is the one handed to the task, so the values entered
        // reach the creation; when the dialog returns false nothing is created.
        if (getDialogs().openDialog(getParentShell(), source)) {
            TaskDialog progress = new TaskDialog(Messages.getString("FileCreateFolderAction.1"), null);
            AppContext.getShell().showDialog(getParentShell(), progress);
            // The task dialog is shown before runWith starts FolderCreateTask with this action,
            // the chosen parent and the filled facade.
            progress.runWith(new FolderCreateTask(this, parent, source), true);
        }
    }

    @Override
    protected boolean isEnabled() {

        MainWindow mainWindow = getRefreshable().getContext().getShell();
        // A busy main window disables the entry before any access is checked.
        if (mainWindow.isBusy()) {
            return false;
        }

        try {
            // A selected FolderItem decides on its own CREATE_FOLDERS access, and special folders are
            // never enabled; otherwise the owner folder's access decides.
            if (getSelection().hasItemActions() && getSelection().getRef() instanceof FolderItem) {
                // the selection itself is a folder
                if (getSelection().getRef() instanceof SpecialFolder) {
                    return false;
                }
                return getSelection().getItemActions().getAccess().allows(AccessFlag.CREATE_FOLDERS);
            }

            // When the selection is not a folder item, its owner folder decides; a null owner or
            // an ItemException leaves the entry disabled.
            FolderChildren selectedFolder = getSelection().getOwnerFolder();
            if (null != selectedFolder && selectedFolder.getAccess().allows(AccessFlag.CREATE_FOLDERS)) {
                return true;
            }

        } catch (ItemException e) {
            // not enabled
        }
        return false;

    }

    @Override
    public Icon getIcon() {
        return new UrlIcon("NEWSTYLE/folder_10.png");
    }

    @Override
    public Icon getLargeIcon() {
        return new UrlIcon("NEWSTYLE/folder_16.png");
    }

}
