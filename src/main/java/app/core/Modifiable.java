/*
 * Lets a type report whether it can be changed at the moment.
 */
package app.core;

public interface Modifiable {

	boolean isModifiable();
}
