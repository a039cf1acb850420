/*
 * A site that exposes the handler its wrapped errors are passed to.
 */
package app.core;

public interface ErrorReportingSite {
	Handler getErrorHandler();

	interface Handler {
		void handle(WrappedException e);
	}
}
