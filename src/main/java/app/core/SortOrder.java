/*
 * Enum that holds the single sort order constant COMPANIES_HOME.
 */
package app.core;

public enum SortOrder
{
	COMPANIES_HOME
}
