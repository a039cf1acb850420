/*
 * A checked exception with no message or fields of its own.
 */
package app.core;

public class PermissionException extends Exception {
}
