package app.core;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the user to accept updated terms; the listeners hear when they are accepted.
 */
public class TermsDialog
{
	private final Terms terms;
	private final List<Listener> listeners = new ArrayList<>();

	public TermsDialog(Terms terms)
	{
		this.terms = terms;
	}

	public void addListener(Listener listener)
	{
		listeners.add(listener);
	}

	public void open()
	{
		if (AppContext.getShell().confirm(null, Messages.getString("TermsDialog.title"), Messages.getString("TermsDialog.message")))
			for (Listener l : listeners)
				l.accepted(terms);
	}
}
