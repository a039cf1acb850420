package app.core;

// What a configuration page is shown for, handed on to its content.
public interface PageContext {
}
