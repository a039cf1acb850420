/*
 * An unchecked exception that has no message or cause of its own.
 */
package app.core;

public class ItemLockedException2 extends RuntimeException {
}
