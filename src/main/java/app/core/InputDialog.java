package app.core;

// Asks for a name and hands it to the callback.
public class InputDialog {
	final String title;
	final String initial;

	public InputDialog(String title, String initial) {
		this.title = title;
		this.initial = initial;
	}

	public void open(CreateFolderCallback callback, boolean validate) {
		throw new UnsupportedOperationException("pending: actions");
	}
}
