package app.core;

// The number of steps a progress dialog counts to, or of fetching URLs (100 units per URL).
public class ProgressCounter {
	final int total;

	public ProgressCounter(int total) {
		this.total = total;
	}
}
