/*
 * An unchecked exception with no message or cause of its own.
 */
package app.core;

public class FsiException extends RuntimeException {
}
