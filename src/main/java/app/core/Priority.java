package app.core;

// Block request priorities, lowest first.
public enum Priority {
	HINT, NORMAL, KEEP, URGENT;

	// KEEP asks to store the whole piece in the cache
	public boolean isCacheWanted() {
		return this == KEEP;
	}

	public boolean isHigherThan(Priority other) {
		return compareTo(other) > 0;
	}
}
