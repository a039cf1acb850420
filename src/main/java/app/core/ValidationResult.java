/*
 * Pairs a severity with a message; Validator leaves the message null for VALID results.
 */
package app.core;

public class ValidationResult {
	private final Severity severity;
	private final String message;

	public ValidationResult(Severity severity, String message) {
		this.severity = severity;
		this.message = message;
	}

	public Severity getSeverity() {
		return severity;
	}

	public String getMessage() {
		return message;
	}
}
