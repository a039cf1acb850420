package app.core;

/**
 * Told once when a Request finishes.
 */
public interface Callback
{
	void notifySucceeded(Request request, Object data);

	void notifyFailed(Request request, Exception exception);
}
