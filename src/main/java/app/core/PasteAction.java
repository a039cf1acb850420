/*
 * Paste menu action that writes clipboard content into a target folder. findPasteTarget picks the
 * ItemActions that receive the paste and is used by both perform and isEnabled; getName repeats
 * the same target test to label the entry with the folder path. perform tries the clipboard
 * formats in a fixed order: local items, local references, system file paths, text, then image.
 * Each method that opens an SWT Clipboard disposes it in a finally block.
 */
package app.core;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.StringTokenizer;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.FileTransfer;
import org.eclipse.swt.dnd.ImageTransfer;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.ImageData;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Paste action implementation for file transfers.
 */
public class PasteAction extends BaseAction {

    private static final Logger log = LoggerFactory.getLogger(PasteSupport.class);

    public BaseAction createPasteAction(Refreshable refreshable, MenuContext menuContext) {
        return super.buildItem(refreshable, ActionIds.PASTE, menuContext);
    }

    @Override
    public Icon getIcon() {
        return new UrlIcon("actions/paste.gif");
    }

    @Override
    public String getName() {

        Selection tempSelection = getSelection();
        // With a folder target the label is the formatted path, a tab and the paste label; any
        // other case, or an ItemException, falls back to ActionIds.PASTE as the name.
        if (tempSelection.hasItemActions()) {
            ItemActions itemActions = tempSelection.getItemActions();
            try {
                if (itemActions.requireLibrary() instanceof FolderItem && !(itemActions.requireLibrary() instanceof SpecialFolder)) {
                    return Messages.getString("EditPasteToFolderAction.1", SizeFormat.format(((FolderItem) itemActions
                            .requireLibrary()).getPathString(true)))
                            + "\t" + formatLabel(getTargetLabel());
                }
            } catch (ItemException e) {
                // ignore
            }
        } else {
            ItemActions itemActions = tempSelection.getItemActions();
            if (itemActions != null && itemActions.getSource() instanceof StorageFolder) {
                try {
                    return Messages.getString("EditPasteToFolderAction.1",
                            SizeFormat.format(itemActions.getSource().getPathString(true)))
                            + "\t" + formatLabel(getTargetLabel());
                } catch (ItemException e) {
                    // ignore
                }
            }
        }

        return ActionIds.PASTE;
    }

    private String getTargetLabel() {
        String label = AppContext.getService(LabelSettings.class).getPasteLabel();
        // Only one leading @ is removed, so "@X" becomes "X" and "@@X" becomes "@X".
        if (label.startsWith("@")) {
            label = label.substring(1);
        }
        return label;
    }

    @Override
    protected void perform(final Selection selection, int flags) throws NotFoundException, ItemException, LockException,
            WrappedException {
        // While the display is busy the call does nothing and raises no error.
        if (DisplayState.isBusy(getDisplay())) {
            return;
        }
        pasteFromClipboard(selection);
    }

    private void pasteFromClipboard(final Selection selection) throws NotFoundException, ItemException, LockException,
            WrappedException {
        ItemActions itemActions = findPasteTarget(selection);
        // where no folder takes items, such as a device's share, paste is refused
        if (itemActions == null)
            throw new WrappedException(Messages.getString("MParent.NotAllowed"), false);

        final Clipboard clipboard = new Clipboard(getDisplay());
        try {
            // pasting files
            LocalItemTransfer transfer = LocalItemTransfer.getInstance();
            // Local items are tried first; references and then the system formats are checked only
            // when no local items are on the clipboard.
            StorageItem[] items = (StorageItem[]) clipboard.getContents(transfer);
            if (items == null) {
                // pasting some other file references
                ItemRef[] references = (ItemRef[]) clipboard.getContents(LocalRefTransfer
                        .getInstance());
                if (references != null) {
                    // References are linked only if the target library's owner owns every one of
                    // them; one foreign reference turns the whole transfer into a copy.
                    itemActions.transfer(references, canLinkAll(
                            itemActions.requireLibrary().getOwner(), references) ? TransferMode.LINK : TransferMode.COPY);
                } else {
                    pasteFromSystemClipboard(itemActions, clipboard);
                }
            } else {
                if (transfer.isCut()) {
                    // A cut is moved only within the same owner identity, and only the first item
                    // is compared; across owners the paste fails instead of falling back to a
                    // copy.
                    if (!items[0].getOwnerIdentity().equals(itemActions.getSource().getOwnerIdentity())) {
                        throw new WrappedException(Messages.getString("Error.EditPasteAction.1"));
                    }
                    itemActions.pasteItems(items, TransferMode.MOVE);
                } else {
                    itemActions.pasteItems(items, TransferMode.COPY);
                }
            }
        } finally {
            // Disposed even when a transfer throws, so the native clipboard handle is released.
            clipboard.dispose();
        }
    }

    /**
     * With item actions, the target must resolve to a FolderItem that is not a SpecialFolder, and
     * an ItemException counts as no target. Without them, the selection's item actions are used
     * when their source is a StorageFolder. A null result means paste is refused.
     */
    private ItemActions findPasteTarget(final Selection selection) {
        if (selection.hasItemActions()) {
            ItemActions itemActions = selection.getItemActions();
            try {
                if (itemActions.requireLibrary() instanceof FolderItem && !(itemActions.requireLibrary() instanceof SpecialFolder)) {
                    return itemActions;
                }
            } catch (ItemException e) {
                // not a paste target
            }
        } else {
            ItemActions itemActions = selection.getItemActions();
            if (itemActions != null && itemActions.getSource() instanceof StorageFolder) {
                return itemActions;
            }
        }
        return null;
    }

    private void pasteFromSystemClipboard(ItemActions itemActions, final Clipboard clipboard) throws NotFoundException,
            ItemException, LockException, WrappedException {
        String[] paths = (String[]) clipboard.getContents(FileTransfer.getInstance());
        if (paths != null) {
            try {
                // Paths are inserted first; only a LanladexPathException leads to copying them
                // instead.
                itemActions.insertPaths(paths);
            } catch (LanladexPathException e) {
                // fall back to copying the files
                try {
                    // paste/copy files in fsi
                    itemActions.pastePaths(paths, TransferMode.COPY);
                } catch (InvalidNameException ex) {
                    // @todo what happen, wen dest path name is not valid
                    log.error("Pasting files from fsi to filecloud failed.", ex);
                    throw new WrappedException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), ex);
                } catch (FsiException ex) {
                    log.error("Pasting files from fsi to filecloud failed.", ex);
                    throw new WrappedException(Messages.getString("Error.FSIPasteFilesFailed.internalError"), ex);
                } catch (InterruptedException e2) {
                    // An interrupt only restores the thread's interrupt flag and returns without
                    // raising an error.
                    Thread.currentThread().interrupt();
                } catch (IOException e1) {
                    throw new WrappedException(Messages.getString("Error.FSIPasteFilesFailed"), e1);
                }
            }
        } else {
            // no files, try text
            String text = (String) clipboard.getContents(TextTransfer.getInstance());
            // With neither text nor an image on the clipboard, nothing is pasted and no error is
            // raised.
            if (text == null) {
                // something else
                ImageData image = (ImageData) clipboard.getContents(ImageTransfer.getInstance());
                if (image != null) {
                    itemActions.receiveImage(image);
                }
            } else {
                // see whether there are any references in it that we can paste as well
                ItemRef[] refs = toSources(splitClipboardText(text));
                if (refs == null) {
                    itemActions.receiveText(text);
                } else {
                    itemActions.transfer(refs, canLinkAll(itemActions.requireLibrary().getOwner(), refs) ? TransferMode.LINK
                            : TransferMode.COPY);
                }
            }
        }
    }

    /**
     * Returns true for an empty array, and stops at the first reference the owner does not own.
     */
    private boolean canLinkAll(final Owner2 owner, ItemRef[] refs) throws ItemException {
        for (ItemRef element : refs) {
            if (!owner.owns(element.asItem()))
                return false;
        }
        return true;
    }

    @Override
    protected boolean isEnabled() throws ItemException {

        MainWindow workbenchWindow = getRefreshable().getContext().getShell();
        if (DisplayState.isBusy(getDisplay())) {
            return false;
        }

        if (workbenchWindow.isBusy()) {
            return false;
        }

        ItemActions itemActions = findPasteTarget(getSelection());
        if (itemActions == null) {
            return false;
        }

        AccessMask access = itemActions.getAccess();
        // AccessMask.NONE disables paste before the clipboard is opened.
        if (access == AccessMask.NONE) {
            return false;
        }

        Clipboard clipBoard = new Clipboard(getDisplay());
        try {
            TransferData[] types = clipBoard.getAvailableTypes();

            int extraType = 0;
            if (types.length <= 0) {
                // empty clipboard
                return false;
            }

            // If either local transfer is readable, only ADD_FILES access decides, whatever the
            // local content turns out to be.
            extraType += LocalItemTransfer.canRead(clipBoard) || LocalRefTransfer.canRead(clipBoard) ? 1 : 0;
            if (extraType != 0) {
                // clipboard has my own data, it might or might not be pasteable
                return access.allows(AccessFlag.ADD_FILES);
            }

            return hasPasteableContent(access, clipBoard);
        } finally {
            clipBoard.dispose();
        }
    }

    /**
     * True when ADD_FILES is allowed and at least one available type is text, a file list or an
     * image; the first match ends the scan.
     */
    private boolean hasPasteableContent(AccessMask access, final Clipboard clipBoard) {
        if (access.allows(AccessFlag.ADD_FILES)) {

            // system clipboard content, check whether any of these content types is supported

            for (TransferData element : clipBoard.getAvailableTypes()) {

                if (TextTransfer.getInstance().isSupportedType(element))
                    return true;

                if (FileTransfer.getInstance().isSupportedType(element))
                    return true;

                if (ImageTransfer.getInstance().isSupportedType(element))
                    return true;

            }
        }
        return false;
    }

    /**
     * Resolves each id to an item by the path of its URL. For example, "a,b" with both ids valid
     * gives two wrappers, but a single id that is not a homepage URL makes the whole result null.
     * NotFoundException and ItemException propagate to the caller.
     */
    private static ItemRef[] toSources(String[] refIds) throws NotFoundException, ItemException {
        if (refIds == null)
            return null;

        ItemRef[] sources = new ItemRef[refIds.length];
        for (int i = 0; i < sources.length; i++) {
            try {
                if (ResourceLocator.isHomepageUrl(refIds[i])) {
                    sources[i] = new ItemWrapper(Account.current().getByPath(new FilePath(UrlUtils.parseUri(refIds[i]).getPath()), false));
                } else {
                    return null;
                }
            } catch (InvalidNameException | URISyntaxException ex) {
                return null;
            }
        }
        return sources;
    }

    private static String[] splitClipboardText(final String contents) {
        if (contents == null)
            return null;

        // Example: "u1, u2;u3\n" yields three trimmed ids. StringTokenizer skips empty tokens, so
        // ",,u1" yields one id.
        final StringTokenizer tokenizer = new StringTokenizer(contents, ",;\n");
        final String[] refIds = new String[tokenizer.countTokens()];
        for (int i = 0; i < refIds.length; i++) {
            refIds[i] = tokenizer.nextToken().trim();
        }
        return refIds;
    }

    @Override
    public MenuEntry createMenuItem(Refreshable refreshable, MenuContext menuContext) {
        // The menu entry is built through createPasteAction under ActionIds.PASTE.
        return createPasteAction(refreshable, menuContext);
    }

}
