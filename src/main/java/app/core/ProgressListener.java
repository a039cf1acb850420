/*
 * Called with the TaskProgress whose state changed.
 */
package app.core;

public interface ProgressListener
{
	void progressChanged(TaskProgress progress);
}
