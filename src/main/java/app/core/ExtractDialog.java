package app.core;

// Progress dialog of extracting a file to the temp folder.
public class ExtractDialog {
	final String title;
	final String message;
	private final ByteProgress progress;

	public ExtractDialog(String title, String message, ByteProgress progress) {
		this.title = title;
		this.message = message;
		this.progress = progress;
	}

	public ByteProgress getMonitor() {
		return progress;
	}
}
