/*
 * Maps one key to another; implementations decide what the mapping means.
 */
package app.core;

public interface KeyMap
{
	Key map(Key key);
}
