/*
 * Unchecked failure of a drop, carrying no message and no cause.
 */
package app.core;

public class DropFailedException extends RuntimeException {
}
