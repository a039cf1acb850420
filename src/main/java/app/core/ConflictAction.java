/*
 * Four ways to handle a conflict: replace, rename, fail or skip.
 */
package app.core;

public enum ConflictAction
{
	REPLACE, RENAME, FAIL, SKIP
}
