package app.core;

// Which page a pages dialog starts with.
public enum PageKey {
	START
}
