/*
 * Something that can be explored and says whether it may be shared.
 */
package app.core;

public interface Explorable
{
	boolean isShareable();
}
