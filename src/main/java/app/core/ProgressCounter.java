package app.core;

// The number of steps a progress dialog counts to, or of fetching URLs (100 units per URL).
public class ProgressCounter {
	public ProgressCounter(int total) {
	}
}
