package app.core;

// Names the logger of pasting (PasteAction).
public class PasteSupport {
}
