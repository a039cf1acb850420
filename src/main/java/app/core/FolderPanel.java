/*
 * Builds a folder panel above an explorer window: the panel's context sends errors to the window
 * and names the window's root, its selection resolves to the folder the window shows, and a push
 * button creates a folder through a CreateFolderSelectionListener and then refreshes the window.
 * Panel only holds the host, the context and a selection that is set after construction.
 */
package app.core;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

// A panel listing folders; its create button uses a CreateFolderSelectionListener.
public class FolderPanel {
	final Panel panel;

	public FolderPanel(Panel panel) {
		this.panel = panel;
	}

	// The panel above a window's rows: its selection is the shown folder, its errors the window's.
	static void build(Composite parent, Refreshable window) {
		Panel panel = new Panel(parent, new MainContext() {
			public ErrorSink getErrors() {
				return window::showError;
			}

			public ItemName getRoot() {
				return ItemName.of(window.getRoot().getName());
			}
		});
		// Resolved each time the selection is asked for, so it follows whatever root the window
		// shows then; anything but an ItemLink to a FolderItem throws.
		panel.setSelection(new Selection((FolderEntry) () -> {
			StorageFolder shown = window.getRoot().getAsNode();
			BaseItem item = shown instanceof ItemLink ? ((ItemLink) shown).getItem() : null;
			if (!(item instanceof FolderItem))
				throw new ItemException(Messages.getString("FolderPanel.noFolder"));
			return (FolderItem) item;
		}));
		Button create = new Button(parent, SWT.PUSH);
		create.setText(Messages.getString("ActionsMenu.newFolder"));
		create.addSelectionListener(new CreateFolderSelectionListener(new FolderPanel(panel)));
		create.addListener(SWT.Selection, e -> window.refresh());
	}

	public static class Panel {
		final Composite host;
		private final MainContext context;
		private Selection selection;

		public Panel(Composite host, MainContext context) {
			this.host = host;
			this.context = context;
		}

		public MainContext getContext() {
			return context;
		}

		public Selection getSelection() {
			return selection;
		}

		public void setSelection(Selection selection) {
			this.selection = selection;
		}
	}
}
