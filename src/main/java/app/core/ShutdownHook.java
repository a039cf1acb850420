/*
 * An implementor frees what it holds when releaseResources is called.
 */
package app.core;

public interface ShutdownHook
{
	void releaseResources();
}
