package app.core;

// The number of steps a progress dialog counts to.
public class ProgressCounter {
	private final int total;

	public ProgressCounter(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
}
