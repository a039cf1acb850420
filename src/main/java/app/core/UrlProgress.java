package app.core;

// Progress of fetching URLs: 100 units per URL.
public class UrlProgress {
	private final int total;

	public UrlProgress(int total) {
		this.total = total;
	}

	public int getTotal() {
		return total;
	}
}
