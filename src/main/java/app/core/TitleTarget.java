/*
 * Anything that can be given a title string.
 */
package app.core;

public interface TitleTarget {

	void setTitle(String title);
}
