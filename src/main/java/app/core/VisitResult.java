/*
 * Holds three constants with no fields or methods of their own.
 */
package app.core;

public enum VisitResult {
	CONTINUE, STOP, DONT_GO_DEEPER
}
