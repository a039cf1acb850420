package app.core;

// What the invite wizard's pages and model ask of the dialog showing them.
public interface InviteCallback {

	// -1 closes the dialog
	void showPage(int pageNumber) throws WrappedException;

	void showError(WrappedException e);

	boolean canInvite();
}
