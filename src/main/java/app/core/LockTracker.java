package app.core;

import java.util.HashMap;
import java.util.Map;

// Counts how often each node is locked; callers synchronize.
class LockTracker {

	private final Map<FsNode, Integer> counts = new HashMap<>();

	void acquire(FsNode node) {
		counts.merge(node, 1, Integer::sum);
	}

	boolean isHeld(FsNode node) {
		return counts.containsKey(node);
	}

	// Drops one hold and tells whether it was the last one.
	boolean isLastHolder(FsNode node) {
		Integer n = counts.get(node);
		if (n == null)
			return false;
		if (n > 1) {
			counts.put(node, n - 1);
			return false;
		}
		counts.remove(node);
		return true;
	}

	String describe(FsNode node) {
		return "holds: " + counts.getOrDefault(node, 0);
	}
}
