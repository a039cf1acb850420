/*
 * An IOException with no message or fields of its own.
 */
package app.core;

import java.io.IOException;

public class ReadOnlyException extends IOException {
}
