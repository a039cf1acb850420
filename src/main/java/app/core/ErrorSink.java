/*
 * Receiver to which wrapped failures are reported.
 */
package app.core;

public interface ErrorSink
{
	void report(WrappedException e);
}
