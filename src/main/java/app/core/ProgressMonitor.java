/*
 * A Monitor under another name that adds no methods.
 */
package app.core;

public interface ProgressMonitor extends Monitor
{
}
