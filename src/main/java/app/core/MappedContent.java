/*
 * Extends Content with a close call and a setter for an in-use flag.
 */
package app.core;

public interface MappedContent extends Content {

	void close();

	void setInUse(boolean inUse);
}
