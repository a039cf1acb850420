/*
 * Modes a job can run in; only execution exists.
 */
package app.core;

public enum JobMode
{
	EXECUTE
}
