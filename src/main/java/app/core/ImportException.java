/*
 * An unchecked exception with no message or fields of its own.
 */
package app.core;

public class ImportException extends RuntimeException {
}
