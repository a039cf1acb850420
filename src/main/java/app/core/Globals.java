/*
 * Exposes the shared Timers instance as a static field named scheduler.
 */
package app.core;

public class Globals
{
	public static final Timers scheduler = Timers.shared;
}
