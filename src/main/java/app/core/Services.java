/*
 * Gives static access to the one shared Timers instance, under the name scheduler.
 */
package app.core;

public class Services
{
	public static final Timers scheduler = Timers.shared;
}
