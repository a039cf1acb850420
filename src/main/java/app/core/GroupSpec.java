/*
 * Something that gives a name as a string, through its only method.
 */
package app.core;

public interface GroupSpec
{
	String getName();
}
