/*
 * Two states an item can be in, online or offline.
 */
package app.core;

public enum ItemStatus
{
	ONLINE, OFFLINE
}
