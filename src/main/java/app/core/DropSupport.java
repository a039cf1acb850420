package app.core;

import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Decides whether the drag that was active when this object was created may be moved, linked or
 * dropped onto the current target, and carries out the drop. Every check returns false when an
 * ItemException occurs.
 */
public class DropSupport {

	private static final Logger log = LoggerFactory.getLogger(DropSupport.class);

	private ItemActions current;

	/**
	 * Read once, when the object is built. setCurrent changes only the target, so a later drag
	 * needs a new instance.
	 */
	private DragData drag = DragData.getActive();

	public DropSupport(ItemActions current) {
		super();
		this.current = current;
	}

	public void setCurrent(ItemActions current) {
		this.current = current;
	}

	public boolean canMove() {
		try {

			// without a target or a movable drag nothing can be moved
			if (current == null || this.drag == null || !this.drag.allowsMove()) {
				return false;
			}

			// can we do something here?
			if (!current.getEffectiveAccess().allows(AccessFlag.MOVE)) {
				return false;
			}
			// A library-backed target never accepts a move into the contacts root. Any other
			// library accepts one from the same identity or when allowsLibraryMove agrees.
			if (current.isLibraryBacked()) {
				if (current.requireLibrary() != null && !(current.requireLibrary() instanceof ContactsRoot)) {
					// check if we are in the same identity
					if (drag.getSourceIdentity() != null && drag.getSourceIdentity().equals(current.getSource().getOwnerIdentity())) {
						return true;
					}
					// recycle bin of the same identity
					if (drag.getSourceIdentity() != null && current.requireLibrary() instanceof RecycleBinFolder && drag.getSourceIdentity().equals(current.getSource().getOwnerIdentity())) {
						return true;
					}
					if (DragData.allowsLibraryMove(drag.getItems())) {
						return true;
					}

				}
				return false;
			}
			// A target outside a library must be a folder that grants ADD_FILES.
			StorageItem changeItem = current.getSource();
			if (changeItem instanceof StorageFolder && changeItem.getPermissions().allows(AccessFlag.ADD_FILES)) {
				if (!DragData.blocksFolderMove(this.drag.getItems())) {
					return true;
				}
			}

			return false;

		} catch (ItemException x) {
			// we simply do not allow to move items
			return false;
		}
	}

	public boolean isLinkable() {
		try {
			// without a library backed target nothing can be linked
			if (current == null || !current.isLibraryBacked()) {
				return false;
			}
			if (!(current.requireLibrary() instanceof ContactsRoot) && !(current.requireLibrary() instanceof RecycleBinFolder)) {
				return this.drag != null && this.drag.allowsLink() && current.canAddLinks(this.drag.getItems());
			} else {
				return false;
			}
		} catch (ItemException x) {
			// we simply do not allow to link items
			return false;
		}

	}

	public boolean canDrop() {
		try {

			if (this.drag != null && !this.drag.allowsDrop()) {
				return false;
			}
			// links are needed unless the drag carries files
			AccessFlag targetAccess = (this.drag != null && !this.drag.copiesFiles()) ? AccessFlag.ADD_LINKS : AccessFlag.ADD_FILES;
			if (current == null) {
				return false;
			} else if (current.isLibraryBacked()) {
				if ((current.requireLibrary() instanceof ContactsRoot)) {
					return false;
				}
				// the recycle bin accepts no drops

				return current.getEffectiveAccess().allows(targetAccess) && !(current.requireLibrary() instanceof RecycleBinFolder);
			} else {
				return current.getEffectiveAccess().allows(targetAccess) && current.getSource() instanceof StorageFolder;
			}
		} catch (ItemException x) {
			return false;
		}

	}

	/**
	 * With no drag, the drop is external and its type picks the path: a String[] is inserted, a
	 * String is received as text, and anything else is only logged.
	 */
	public void handleDrop(final Object data, TransferMode mode) {

		// no drag data
		if (this.drag == null) {
			// a string array holds paths of the local file system
			if (data instanceof String[]) {
				try {
					try {
						// cast from object to actual string array
						current.insertPaths((String[]) data);
					} catch (LanladexPathException w) {
						try {
							current.pastePaths((String[]) data, mode);
						} catch (final InvalidNameException x) {
							log.error("Dropping files from fsi to cloudvault failed.", x);
							((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(Messages.getString("Error.FSIDropFilesFailed.internalError"), x));
						} catch (DropFailedException x) {
							log.error("Dropping files from fsi to cloudvault failed.", x);
							((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(Messages.getString("Error.FSIDropFilesFailed.internalError"), x));
						} catch (InterruptedException w1) {
							// Restores the interrupt flag so that callers further up still see the
							// interruption.
							Thread.currentThread().interrupt();
						} catch (IOException w1) {
							((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(Messages.getString("Error.FSIDropFilesFailed"), w1));
						} catch (WrappedException ww) {
							((AppContextImpl) current.getContext()).getErrorReporter().handle(ww);
						}
					}
				} catch (ItemException w) {
					((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(Messages.getString("Error.FSIDropFilesFailed"), w));
				} catch (ItemNameException w) {
					((AppContextImpl) this.current.getContext()).getErrorReporter().handle(new WrappedException(Messages.getString("Error.FSIDropFilesFailed"), w));
				}

			} else if (data instanceof String) {
				// a single string is clipboard text or a link
				try {
					current.receiveText((String) data);
				} catch (LockException w) {
					// a declined confirmation throws one without a message: nothing to show
					if (w.getMessage() != null)
						((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(w));
				} catch (WrappedException ww) {
					((AppContextImpl) current.getContext()).getErrorReporter().handle(ww);
				}

			} else {
				log.error("Received unknown drop data: " + data);
			}
		} else {
			// items are moved from A to B, the drag carries their metadata
			try {
				this.current.pasteItems(this.drag.getTransferItems(), mode);
				// The refresh event fires only after a successful paste. An ItemException skips it
				// and is reported.
				this.current.getSource().fireEvent(ItemEvent.GENERAL, null);
			} catch (ItemException e) {
				((AppContextImpl) current.getContext()).getErrorReporter().handle(new WrappedException(e));
			} catch (WrappedException ww) {
				((AppContextImpl) current.getContext()).getErrorReporter().handle(ww);
			}
		}
	}

	public String getFeedbackText(int descriptionFor) {
		// no info
		if (current == null) {
			return "???";
		}
		// drops from outside describe the file access
		if (this.drag == null) {
			return current.describeAccess(AccessFlag.ADD_FILES);
		}
		// backup roots refuse drops of the same identity or of identity roots
		if (current.getSource() != null && drag.getSourceIdentity() != null && current.getSource().getOwnerIdentity().getElementType() == 27
				&& (drag.getSourceIdentity().equals(current.getSource().getOwnerIdentity()) || drag.getSourceIdentity().getElementType() == 26)) {
			return Messages.getString("DropSupport.BackupFolder.Excuse");
		}
		// moving between two identities is not supported
		if (current.getSource() != null && drag.getSourceIdentity() != null && !drag.getSourceIdentity().equals(current.getSource().getOwnerIdentity())) {
			return Messages.getString("Error.DropSupport.MoveBetweenIdentities");
		}
		String targetAccess = drag.describe(descriptionFor);

		// A null description from the drag falls back to the link access text.
		if (targetAccess != null) {
			return targetAccess;
		}

		return current.describeAccess(AccessFlag.ADD_LINKS);
	}

	@Override
	public String toString() {
		return "DropSupport [current=" + this.current + ", drag=" + this.drag + "]";
	}

	/**
	 * @return true if source and drag are both located in the same folder
	 */
	public boolean isSameParent() {

		// Only the first dragged item is compared, against the folder containing the target's
		// source rather than against the target itself.
		if ((this.current != null) && (this.drag != null) && (this.current.getSource() != null)) {
			final StorageFolder target = this.current.getSource().getContainingFolder();
			final DragItem[] source = this.drag.getItems();
			if ((source != null) && (source.length >= 1)) {
				final StorageFolder sourceFolder = source[0].getSource().getContainingFolder();
				if ((sourceFolder != null) && sourceFolder.equals(target)) {
					return true;
				}
			}
		}
		return false;
	}

}
