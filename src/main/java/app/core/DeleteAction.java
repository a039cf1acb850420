/*
 * Deletes the selected items after a chain of checks. perform settles a DeleteMode by letting the
 * selected items adjust it, collects sync folders, and rejects an empty selection or a NONE mode.
 * It then groups the items by parent folder and asks for confirmation with texts chosen by item
 * kind and mode. For 20 or more counted items outside the bin mode it asks a second time. It
 * prepares a transaction for each sync folder and finally runs delete as a task under a progress
 * dialog. Declining the first dialog returns quietly, while every later refusal throws
 * LockException.
 */
package app.core;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.SWT;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import lombok.SneakyThrows;

/**
 * Action to delete items.
 */
public class DeleteAction extends BaseAction {

    private static final Logger log = LoggerFactory.getLogger(DeleteAction.class);

    @Override
    public MenuEntry createMenuItem(Refreshable refreshable, MenuContext menuContext) {
        return super.buildItem(refreshable, ActionIds.DELETE, menuContext);
    }

    @Override
    public Icon getIcon() {
        return new UrlIcon("actions/cross.gif");
    }

    @Override
    @SneakyThrows
    public void perform(Selection selection, int flags) throws ItemException, LockException, WrappedException {
        log.info("delete action started");
        // Flags this action does not accept end the call before any mode is resolved or any dialog
        // is shown.
        if (!acceptsFlags(flags)) {
            return;
        }

        // resolveDeleteMode can throw ItemException here, before the empty-selection check runs.
        DeleteMode mode = resolveDeleteMode(selection, flags);
        ArrayList syncFolders = collectSyncFolders(selection);

        if (selection.isEmpty()) {
            throw new WrappedException(Messages.getString("FileDeleteAction.3"), false);
        }

        // NONE is the value the items settled on in resolveDeleteMode; it is refused with a
        // message rather than deleting anything.
        if (mode == DeleteMode.NONE) {
            throw new WrappedException(Messages.getString("FileDeleteAction.selection"), false);
        }

        // group the selected items by their parent folder
        HashMap groups = new HashMap();
        for (SelectionItem element : selection.getItems()) {
            // The map is keyed by each source's parent, so items from two folders form two groups
            // that delete handles separately.
            addToGroup(groups, element.getSource());
        }

        // Declining returns without an error; nothing has been changed at this point.
        if (!confirmDelete(groups, mode, selection.size(), syncFolders.size()))
            return;

        // The count includes the contents of linked folders and filtered folders, so a single
        // selected folder can reach the threshold of 20.
        int itemCount = countItems(groups);
        // Only moving to the bin skips this second prompt; every other mode asks again once 20 or
        // more items are counted.
        if (itemCount >= 20 && (mode != DeleteMode.MOVE_TO_BIN)) {
            boolean deleteAll = AppContext.getShell()
                    .confirm(null,
                            Messages.getString("FileDeleteAction.many.title"),
                            Messages.getString("FileDeleteAction.many.2", itemCount) + "\n"
                                    + Messages.getString("FileDeleteAction.all.3"));
            if (!deleteAll) {
                // Declining here surfaces as a LockException, unlike the quiet return after the
                // first dialog.
                throw new LockException();
            }
        }

        // Every sync folder must yield a transaction whose prepare does not throw ApplyException;
        // the first failure throws LockException before anything is deleted.
        for (Iterator iterator = syncFolders.iterator(); iterator.hasNext();) {
            FileItem syncFolder = (FileItem) iterator.next();
            // synchronization check
            BaseTransaction transaction = Bootstrap.getInstance().getTransaction(syncFolder);
            if (transaction == null) {
                throw new LockException();
            }

            try {
                transaction.prepare();
            } catch (ApplyException e) {
                throw new LockException();
            }
        }

        // finally perform the deletion in a progress task
        ProgressDialog progress = new ProgressDialog(getParentShell(), Messages.getString(
                "FileDeleteAction.DeletingItems", itemCount), new ProgressCounter(itemCount));
        // The progress counter is sized to the same computed item count that appears in the title.
        AppContext.getShell().showDialog(getParentShell(), progress);
        // The task runs on its own thread while the event loop runs, so that the dialog is painted
        // and its bar advances; what it throws is thrown here.
        Throwable[] failure = new Throwable[1];
        new TaskDialog(Messages.getString("FileDeleteAction.DeletingItems", itemCount), null).runWith(() -> {
            try {
                delete(groups, mode, progress);
            } catch (Throwable t) {
                // The one-element array carries the failure out of the lambda, whose captured
                // locals must be effectively final.
                failure[0] = t;
            }
        }, true);
        // With @SneakyThrows this rethrows the stored Throwable even though perform declares only
        // specific checked exceptions.
        if (failure[0] != null)
            throw failure[0];
    }

    /**
     * Runs inside the task. For each parent group it either deletes the link targets through the
     * folder the link points to, or hands the items to the parent. An ApplyException stops the
     * remaining groups and is reported to the monitor instead of being thrown, and the finally
     * block marks the monitor done in every case.
     */
    private void delete(HashMap groups, DeleteMode mode, ProgressDialog progress) {
        try {
            // One timestamp is taken for the whole run and passed to every deleteWithMode call.
            long timestamp = DefaultSettings.currentTime();

            for (Map.Entry entry : (Set<Map.Entry>) groups.entrySet()) {
                ArrayList items = (ArrayList) entry.getValue();
                StorageFolder parent = (StorageFolder) entry.getKey();
                // Under a FolderLink parent every item is cast to ItemLink; any other item type there
                // throws ClassCastException.
                if (parent instanceof FolderLink) {
                    // For a FolderLink parent, the nodes behind the selected links are deleted
                    // from the target folder with the resolved mode, so the mode affects only this
                    // branch.
                    FolderItem targetFolder = ((FolderLink) parent).getFolder();
                    List nodes = new ArrayList();
                    for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                        StorageItem item = (StorageItem) iterator.next();
                        ItemLink element = (ItemLink) item;
                        nodes.add(element.getNode());
                    }
                    targetFolder.deleteWithMode((ProgressMonitor) progress.getMonitor(), mode, timestamp, true, nodes);
                    continue;
                }
                // Other parents receive the group as one array, followed by an ItemEvent.GENERAL
                // event with null data.
                parent.addItems((ProgressMonitor) progress.getMonitor(), (StorageItem[]) items
                        .toArray(new StorageItem[items.size()]));
                parent.fireEvent(ItemEvent.GENERAL, null);
            }
        } catch (ApplyException e) {
            ((ProgressMonitor) progress.getMonitor()).notifyProblem(wrapProblem(e));
        } finally {
            ((ProgressMonitor) progress.getMonitor()).done();
        }
    }

    /**
     * Every item counts 1. An ItemLink whose node is not a LinkRef and resolves to a FolderItem adds that
     * folder's item count from its stats: two files plus such a folder of 30 items give 33. A
     * FilteredFolder adds its own size.
     */
    private int countItems(final HashMap groups) {
        int count = 0;
        for (Iterator iter = groups.values().iterator(); iter.hasNext();) {
            final ArrayList items = (ArrayList) iter.next();
            for (Iterator iterator = items.iterator(); iterator.hasNext();) {
                StorageItem item = (StorageItem) iterator.next();
                try {
                    // count++ runs before any call that can throw, so an item whose link lookup
                    // fails with ItemException still counts as 1.
                    count++;
                    if (item instanceof ItemLink) {
                        ItemLink link = (ItemLink) item;
                        if (!(link.getNode() instanceof LinkRef) && (link.getNode().asItem() instanceof FolderItem)) {
                            SizeStats stats = ((FolderItem) link.getNode().asItem()).getSizeStats();
                            if (stats != null) {
                                // The long item count from the stats is narrowed to int when
                                // added.
                                count = (int) (count + stats.getItemCount());
                            }
                        }
                    } else if (item instanceof FilteredFolder) {
                        count = (int) (count + item.getSize());
                    }
                } catch (ItemException e) {
                    // ignore item
                }

            }
        }
        return count;
    }

    /**
     * Chooses one of eight dialogs from three choices: single or multiple selection, any sync
     * folder or none, and bin mode or not. The sync-folder cases use choose with explicit delete
     * and abort buttons, and the others use confirm. Every non-bin text gets the all.3 line
     * appended after a newline. The result is the user's answer.
     */
    private boolean confirmDelete(final HashMap groups, DeleteMode mode, int selectionSize, int syncFolderCount) {
        boolean confirmed;

        if (selectionSize == 1) {
            // single selection
            if (syncFolderCount > 0) {
                // The first item of the first group stands for the single selected item.
                final StorageItem item = (StorageItem) ((ArrayList) groups.values().iterator().next()).iterator().next();
                String itemName;
                try {
                    itemName = item.getKey().getName();
                } catch (ItemException e) {
                    // A name that cannot be read is shown as "..." in the message.
                    itemName = "...";
                }
                if (mode == DeleteMode.MOVE_TO_BIN) {
                    confirmed = AppContext.getShell().choose(
                            getParentShell(),
                            Messages.getString("FileDeleteAction.syncfolder.1"),
                            Messages.getString("FileDeleteAction.syncfolder.MOVE_TO_BIN.DeleteSyncFolder.AskAgain",
                                    itemName), Messages.getString("FileDeleteAction.syncfolder.delete"),
                            Messages.getString("FileDeleteAction.syncfolder.abbort"), SWT.ICON_WARNING);
                } else {
                    confirmed = AppContext.getShell().choose(
                            getParentShell(),
                            Messages.getString("FileDeleteAction.syncfolder.1"),
                            Messages.getString("FileDeleteAction.syncfolder.DIRECT.DeleteSyncFolder.AskAgain",
                                    itemName)
                                    + "\n" + Messages.getString("FileDeleteAction.all.3"),
                            Messages.getString("FileDeleteAction.syncfolder.delete"),
                            Messages.getString("FileDeleteAction.syncfolder.abbort"), SWT.ICON_WARNING);
                }
            } else {
                // folder, file or filtered folder
                final StorageItem item = (StorageItem) ((ArrayList) groups.values().iterator().next()).iterator().next();
                // The folder test runs first, so an ItemLink whose target is a container reads as
                // folder even if its element type would mark it a link.
                String type = isFolder(item) ? "folder" : isLink(item) ? "link" : "file";
                // Example: a plain file in bin mode gives title FileDeleteAction.file.1 and
                // message FileDeleteAction.file.MOVE_TO_BIN.DeleteFile.AskAgain.
                String title = "FileDeleteAction." + type + "." + "1";
                String message = "FileDeleteAction." + type + "." + getModeName(mode) + "." + getDeleteKey(item) + "." + "AskAgain";
                String itemName;
                try {
                    itemName = item.getKey().getName();
                } catch (ItemException e) {
                    itemName = "...";
                }
                if (mode == DeleteMode.MOVE_TO_BIN) {
                    confirmed = AppContext.getShell().confirm(getParentShell(), Messages.getString(title),
                            Messages.getString(message, itemName));
                } else {
                    confirmed = AppContext
                            .getShell()
                            .confirm(getParentShell(), Messages.getString(title),
                                    Messages.getString(message, itemName) + "\n" + Messages.getString("FileDeleteAction.all.3"));
                }
            }

        } else {
            // multi selection
            if (syncFolderCount > 0) {
                if (mode == DeleteMode.MOVE_TO_BIN) {
                    confirmed = AppContext
                            .getShell()
                            .choose(getParentShell(),
                                    Messages.getString("FileDeleteAction.multiple.title"),
                                    Messages.getString("FileDeleteAction.multiple.AtleastOneSync", selectionSize),
                                    Messages.getString("FileDeleteAction.multiple.AtleastOneSync.delete"),
                                    Messages.getString("FileDeleteAction.multiple.AtleastOneSync.abbort"),
                                    SWT.ICON_WARNING);
                } else {
                    confirmed = AppContext
                            .getShell()
                            .choose(getParentShell(),
                                    Messages.getString("FileDeleteAction.multiple.title"),
                                    Messages.getString("FileDeleteAction.multiple.DIRECT.AtleastOneSync.AskAgain",
                                            selectionSize) + "\n"
                                            + Messages.getString("FileDeleteAction.all.3"),
                                    Messages.getString("FileDeleteAction.multiple.AtleastOneSync.delete"),
                                    Messages.getString("FileDeleteAction.multiple.AtleastOneSync.abbort"),
                                    SWT.ICON_WARNING);
                }
            } else {
                String title = "FileDeleteAction.multiple.title";
                // Example: three items in direct mode give key
                // FileDeleteAction.multiple.DIRECT.AskAgain, with 3 passed as the message
                // argument.
                String message = "FileDeleteAction.multiple." + getModeName(mode) + "." + "AskAgain";
                if (mode == DeleteMode.MOVE_TO_BIN) {
                    confirmed = AppContext.getShell().confirm(getParentShell(), Messages.getString(title),
                            Messages.getString(message, selectionSize));
                } else {
                    confirmed = AppContext
                            .getShell()
                            .confirm(getParentShell(), Messages.getString(title),
                                    Messages.getString(message, selectionSize) + "\n"
                                            + Messages.getString("FileDeleteAction.all.3"));
                }
            }
        }

        return confirmed;
    }

    /**
     * Tests folder before link, in the same order as the type label in confirmDelete, so the label
     * and the key always agree.
     */
    private String getDeleteKey(final StorageItem item) {
        if (isFolder(item))
            return "DeleteFolder";
        if (isLink(item))
            return "DeleteLink";
        return "DeleteFile";
    }

    private String getModeName(DeleteMode mode) {
        // Only MOVE_TO_BIN keeps its own name; REMOVE_FROM_BIN, NONE and any other mode map to
        // DIRECT in message keys.
        return mode == DeleteMode.MOVE_TO_BIN ? DeleteMode.MOVE_TO_BIN.name() : DeleteMode.DIRECT.name();
    }

    private boolean isFolder(final StorageItem item) {
        // An ItemLink is judged only by its target and never reaches the StorageFolder check.
        if (item instanceof ItemLink) {
            return ((ItemLink) item).getItem().isContainer();
        }
        if (item instanceof StorageFolder) {
            return true;
        }
        return false;
    }

    private boolean isLink(final StorageItem item) {
        if (item instanceof ItemLink) {
            // An ItemLink counts as a link only when its target's element type equals 19.
            return (((ItemLink) item).getItem().getType() == 19);
        }
        return false;
    }

    /**
     * Items that share a parent go into one list in selection order; the first item of a parent
     * creates that list.
     */
    private void addToGroup(final HashMap groups, StorageItem item) {
        StorageFolder parent = item.getParent();
        ArrayList items = (ArrayList) groups.get(parent);
        if (items == null) {
            items = new ArrayList();
            groups.put(parent, items);
        }
        items.add(item);
    }

    @Override
    protected boolean isEnabled() {
        Selection selection = getSelection();
        if (selection.isEmpty()) {
            return false;
        }

        // Only item selections qualify, and a single unavailable item disables the whole action.
        if (selection.isItemSelection()) {
            for (SelectionItem element : selection.getItems()) {
                if (!element.isAvailable()) {
                    return false;
                }
            }

            // not while the visible main window is busy
            MainWindow mainWindow = getRefreshable().getContext().getShell();
            // When the main window is not visible, deletion stays enabled even while it is busy.
            return !mainWindow.isVisible() || !mainWindow.isBusy();
        }

        return false;
    }

    /**
     * Starting mode: REMOVE_FROM_BIN when every ref is removable; otherwise DIRECT when bit
     * 0x20000 is set in flags or any ref is a TrashRef, else MOVE_TO_BIN.
     */
    private DeleteMode resolveDeleteMode(Selection selection, int flags) throws ItemException {
        boolean forceDirect = ((flags & 0x20000) != 0);

        // mode starts at NONE and the first newMode is never NONE, so the loop below runs at least
        // once.
        DeleteMode mode = DeleteMode.NONE;
        DeleteMode newMode = null;
        if (allRemovable(selection))
            newMode = DeleteMode.REMOVE_FROM_BIN;
        else
            newMode = forceDirect || hasLinks(selection) ? DeleteMode.DIRECT : DeleteMode.MOVE_TO_BIN;

        // let the selected items adjust the mode until it no longer changes
        while (newMode != mode) {
            // Each pass feeds the previous result through all items. For example, if one item
            // turns MOVE_TO_BIN into DIRECT, a second pass starts from DIRECT and stops once it
            // returns DIRECT again.
            mode = newMode;
            newMode = applyMode(selection, mode);
        }
        return mode;
    }

    private boolean hasLinks(Selection selection) {
        // True as soon as one ref is a TrashRef.
        return selection.getRefs().stream().filter(TrashRef.class::isInstance).findFirst().isPresent();
    }

    private boolean allRemovable(Selection selection) {
        // allMatch is true for an empty ref list.
        return selection.getRefs().stream().allMatch(ref -> ref.isRemovable());
    }

    private DeleteMode applyMode(Selection selection, DeleteMode mode) throws ItemException {
        for (SelectionItem element : selection.getItems()) {
            // Items are applied in selection order, and each sees the mode the previous item
            // returned.
            mode = element.resolveDeleteMode(mode);
        }
        return mode;
    }

    /**
     * Only ItemLink sources whose base item is a FileItem and reported as a sync folder are
     * collected.
     */
    private ArrayList collectSyncFolders(final Selection selection) {
        // Collects the base FileItems rather than the selection elements; perform prepares a
        // transaction for each one, and the list's size decides which confirmation dialog is used.
        ArrayList syncFolders = new ArrayList();
        for (SelectionItem element : selection.getItems()) {
            if (!(element.getSource() instanceof ItemLink)) {
                continue;
            }
            BaseItem item = ((ItemLink) element.getSource()).getItem();
            if (!(item instanceof FileItem)) {
                continue;
            }
            if (Bootstrap.getInstance().isSyncFolder((FileItem) item)) {
                syncFolders.add(item);
            }
        }
        return syncFolders;
    }
}
