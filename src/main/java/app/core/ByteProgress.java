package app.core;

// Progress counted in units (bytes for transfers), shown by a progress dialog.
public class ByteProgress extends TaskProgress implements ActionOptions {
	public ByteProgress(long total) {
		super(null, null);
		setMax(total);
	}

	@Override
	public void addWork(long units) {
		setMax(getMax() + units);
	}
}
