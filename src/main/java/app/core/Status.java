/*
 * Enum of two states, with no fields or behaviour of its own.
 */
package app.core;

public enum Status
{
	FAILED, OFFLINE
}
