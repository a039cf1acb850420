package app.core;

// A view that shows status texts, e.g. while a file is opened.
public interface StatusHost {
	ControlView getView();

	void setStatus(String text);

	// Shows the text for the given milliseconds; null clears the status.
	void setTimedStatus(String text, int millis);
}
