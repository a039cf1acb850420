/*
 * Three levels a StatusMessage can carry, declared in order from VALID to ERROR.
 */
package app.core;

public enum Severity
{
	VALID, INFO, ERROR
}
