package app.core;

// The context of the main folder panel.
public interface MainContext {
	ErrorSink getErrors();

	// The key of the root folder shown in the panel.
	ItemName getRoot();
}
