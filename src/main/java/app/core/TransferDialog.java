package app.core;

// Progress dialog of a download or stream, with the text of its close button.
public class TransferDialog {
	final String title;
	final String message;
	final String closeText;
	private final ByteProgress progress = new ByteProgress(0);

	public TransferDialog(String title, String message, String closeText) {
		this.title = title;
		this.message = message;
		this.closeText = closeText;
	}

	public ActionOptions getMonitor() {
		return progress;
	}
}
