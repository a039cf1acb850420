/*
 * Edits one device user entry. apply checks the email before any write, then copies the form
 * values into the entry and its wrapper, storing empty strings as null.
 */
package app.core;

// The editable values of one device user; apply marks the entry changed.
public class UserEditModel {

	private final UserConfigFacade users;
	final UserEntry user;

	public UserEditModel(UserConfigFacade users, UserEntry user) {
		this.users = users;
		this.user = user;
	}

	boolean canChangeAdmin() throws WrappedException {
		return users.isCurrentUserAdmin() && !users.isOwnUser(user);
	}

	void apply(String email, String account, String directory, String secret, boolean admin) throws WrappedException {
		if (!email.isEmpty() && !SizeFormat.isValidEmail(email))
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", email), false);
		user.getWrapper().setEmail(email.isEmpty() ? null : email);
		user.getWrapper().setLanladex_account(account.isEmpty() ? null : account);
		user.getWrapper().setAdmin(admin);
		user.directory = directory.isEmpty() ? null : directory;
		// An empty secret keeps the current one.
		if (!secret.isEmpty())
			user.setSecret(secret);
		// Only UNMODIFIED becomes CHANGED, so ADDED, INVITED or DELETED entries keep their state.
		if (user.getState() == UserState.UNMODIFIED)
			user.setState(UserState.CHANGED);
	}
}
