package app.core;

import org.eclipse.swt.widgets.Composite;

// A panel listing folders; its create button uses a CreateFolderSelectionListener.
public class FolderPanel {
	final Panel panel;

	public FolderPanel(Panel panel) {
		this.panel = panel;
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
