/*
 * Gathers items that share one folder and parent, plus every descendant of any folder item among
 * them, and schedules a flag task over them. The first item fixes the folder and parent that later
 * addIfSameParent calls compare by identity. flag runs the family-reason check, then for most
 * reasons snapshots the items' file nodes and hands them to the global scheduler.
 */
package app.core;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class FlagSelection extends ItemSelection {

    private final HashSet flaggedItems = new HashSet();
    private final User folder;
    private final Owner2 parent;

    /**
     * Create a selection.
     */
    public FlagSelection(BaseItem item) {
        // The first item sets the folder and parent that addIfSameParent compares against.
        folder = (User) item.getFolder();
        folder.setMode(0);
        parent = item.getParent();
        addIfSameParent(item);
        assert flaggedItems.contains(item);
    }

    /**
     * Descendants are added without the folder and parent test; an interruption surfaces from
     * addIfSameParent as a RuntimeException.
     */
    protected void collectDescendants(BaseItem folder) throws InterruptedException {
        for (final Iterator it = ((FolderItem) folder).getChildren(true).iterator(); it.hasNext(); ) {
            final BaseItem child = (BaseItem) it.next();
            flaggedItems.add(child);
            if (child instanceof FolderItem) {
                collectDescendants(child);
            }
        }
    }

    public boolean addIfSameParent(BaseItem entry) {
        if (entry.getFolder() == folder && entry.getParent() == parent) {
            flaggedItems.add(entry);
            if (entry instanceof FolderItem) {
                try {
                    collectDescendants(entry);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
            return true;
        }
        return false;
    }

    public String getFolderName() {
        return folder.getNameString();
    }

    public ItemName getOwner() {
        // Returns whichever item the hash set yields first; the constructor ensures there is at
        // least one.
        return ((BaseItem) flaggedItems.iterator().next()).getPath();
    }

    public String flag(String reason, String text, boolean publicFlag) throws WrappedException {
        try {
            checkNotFlagged(reason);

            // Reasons "other" and "privatedmca" schedule nothing; null is returned either way.
            if (!reason.equals("other") && !reason.equals("privatedmca")) {
                final FileNode[] roots = BaseItem.nodesOf((BaseItem[]) flaggedItems.toArray(new BaseItem[flaggedItems.size()]));

                // A dmca reason or RuntimeState.immediateFlag gives delay 0, otherwise 60000.
                final boolean onDemand = RuntimeState.immediateFlag | reason.equals("dmca");
                final int delay = onDemand ? 0 : 60000;
                Globals.scheduler.schedule(delay, new FlagTask(this, reason, onDemand, roots));
            }
            return null;
        } catch (ItemException e) {
            throw new WrappedException(e);
        }
    }

    private void checkNotFlagged(String reason) throws WrappedException {
        // For family, this fails only when every item reports isShareOwner.
        if (reason.equals("family")) {
            for (final Iterator it = flaggedItems.iterator(); it.hasNext(); ) {
                final BaseItem entry = (BaseItem) it.next();
                if (!entry.isShareOwner()) {
                    return;
                }
            }
            throw new WrappedException(Messages.getString("Error.Case.AlreadyFlagged"));
        }
    }

    /**
     * Unknown strings throw RuntimeWrapper; dmca and rights map to the same code.
     */
    public static byte reasonCode(String s) {
        if (s.equals("dmca") || s.equals("rights")) {
            return 2;
        } else if (s.equals("family")) {
            return 8;
        } else if (s.equals("porn")) {
            return 64;
        } else if (s.equals("malware")) {
            return 4;
        } else if (s.equals("inappropriate")) {
            return 3;
        }
        throw new RuntimeWrapper(s);
    }
}
