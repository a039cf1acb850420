package app.core;

/**
 * Records the acceptance of updated terms for the session.
 */
public class Listener
{
	private final TermsButtonHandler button;
	private final Session session;
	private final Session target;

	public Listener(TermsButtonHandler button, Session session, Session target)
	{
		this.button = button;
		this.session = session;
		this.target = target;
	}

	// the acceptance is kept in the background, then the window shows its folder again
	public void accepted(Terms terms)
	{
		new RefreshJob(button, () -> target.acceptTerms(terms), AppContext.getShell().getActiveWindow()).start();
	}
}
