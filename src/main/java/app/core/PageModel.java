package app.core;

// The data a configuration page shows and saves.
public interface PageModel {
}
