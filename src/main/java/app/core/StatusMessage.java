/*
 * Immutable pair of a Severity and its text; both fields are final and are set once in the
 * constructor.
 */
package app.core;

public class StatusMessage
{
	private final Severity severity;
	private final String text;

	public StatusMessage(Severity severity, String text)
	{
		this.severity = severity;
		this.text = text;
	}

	public Severity getSeverity()
	{
		return severity;
	}

	public String getText()
	{
		return text;
	}
}
