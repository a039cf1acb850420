/*
 * Anything that can report the Key that identifies it.
 */
package app.core;

public interface NodeLike
{
	Key getKey();
}
