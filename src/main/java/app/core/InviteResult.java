/*
 * Adds one device user through the shared facade after checking the e-mail, and keeps the login so
 * callers can ask whether the add went through.
 */
package app.core;

// The outcome of adding one device user through the invite dialog.
public class InviteResult {

	private final UserConfigFacade users;
	private String login;

	public InviteResult(UserConfigFacade users) {
		this.users = users;
	}

	void invite(String login, String email, String secret, String account, boolean admin) throws WrappedException {
		// A non-empty e-mail must pass SizeFormat.isValidEmail, or nothing is added.
		if (!email.isEmpty() && !SizeFormat.isValidEmail(email))
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", email), false);
		// An empty e-mail or account goes to the facade as null. If addUser throws, login stays
		// unset and isSuccess stays false.
		users.addUser(login, email.isEmpty() ? null : email, secret, account.isEmpty() ? null : account, admin);
		this.login = login;
	}

	public boolean isSuccess() {
		return login != null;
	}

	public String getLogin() {
		return login;
	}
}
