package app.core;

import com.lanladex.roof.nas_config.ShareAccessThrough;
import com.lanladex.roof.nas_config.ShareAccessThrough.Access;
import com.lanladex.service.model.roof.nas.IUserManagement;

import java.util.ArrayList;
import java.util.List;

// The model of the wizard that invites users to a device: what its pages gather, and the invitation.
public class InviteModel extends BaseModel {

	private final NasDevice device;
	private InviteCallback callback;
	final UserConfigFacade users;
	String email;
	// set for a device user made with a login and password, null for an invitation by e-mail
	String login;
	String password;
	boolean admin;
	String share;
	Access rights = Access.FULL;
	// the login of the user the device now holds, or why that failed
	String added;
	WrappedException error;

	public InviteModel(NasDevice device) {
		this.device = device;
		users = new UserConfigFacade(device);
	}

	public void setCallback(InviteCallback callback) {
		this.callback = callback;
	}

	public NasDevice getDevice() {
		return device;
	}

	@Override
	public String getTitle() {
		return Messages.getString("InvitePagesDialog.title");
	}

	// an administrator of the device (pro) chooses between a device user and an e-mail invitation
	public boolean isProAccount() {
		try {
			return device.isAuthenticated() && users.isCurrentUserAdmin();
		} catch (WrappedException e) {
			return false;
		}
	}

	public boolean canInvite() {
		return blockingPage() == 0;
	}

	// 10 when the device is not signed in, 9 at the user limit, else 0
	int blockingPage() {
		if (!device.isConnected() || !device.isAuthenticated())
			return 10;
		return users.canAddMoreUsers() ? 0 : 9;
	}

	// the first page after the start page, unless a blocking one
	int check(int page) {
		int block = blockingPage();
		return block == 0 ? page : block;
	}

	List<String> shares() {
		List<String> names = new ArrayList<>();
		for (Object o : ((IUserManagement) device.getInterface(IUserManagement.class)).getShareAccess())
			names.add(((ShareAccessThrough) o).getShare().getName());
		return names;
	}

	void setEmail(String value) throws WrappedException {
		if (!value.isEmpty() && !UserConfigFacade.isExternalEmail(value))
			throw new WrappedException(Messages.getString("UsersConfigurationPagePane.invalidInput", value), false);
		email = value.isEmpty() ? null : value;
	}

	void setLogin(String name, String secret, String repeat, boolean admin) throws WrappedException {
		if (!UserConfigFacade.matchesNamePattern(name))
			throw new WrappedException(Messages.getString("InviteDialog.invalidName", name), false);
		if (users.userExists(name))
			throw new WrappedException(Messages.getString("ProUsersConfigurationPagePane.error.useralreadyexists", name), false);
		if (secret.isEmpty() || !secret.equals(repeat))
			throw new WrappedException(Messages.getString("InvitePage.passwordMismatch"), false);
		login = name;
		password = secret;
		this.admin = admin;
	}

	// adds the user and saves to the device; 6 on success, 7 with the error
	int invite() {
		try {
			if (login == null) {
				added = users.addUserByEmail(email);
			} else {
				users.addUser(login, email, password, null, admin);
				added = login;
			}
			UserEntry entry = users.findUser(added, false, true);
			entry.directory = share;
			entry.rights = rights;
			users.commit();
		} catch (WrappedException e) {
			error = e;
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
			error = new WrappedException(e);
		}
		try {
			// the list is again what the device holds, whatever failed is dropped
			users.reloadUsers();
		} catch (WrappedException e) {
			error = error == null ? e : error;
		}
		return error == null ? 6 : 7;
	}

	// a new round: the next invitation starts from what the device holds
	void reset() {
		email = login = password = share = added = null;
		admin = false;
		error = null;
	}

	public BaseModel page1Model() {
		return this;
	}

	public BaseModel page2Model() {
		return this;
	}

	public BaseModel page4Model() {
		return this;
	}

	public BaseModel page5Model() {
		return this;
	}

	public BaseModel page6Model() {
		return this;
	}

	public BaseModel page7Model() {
		return this;
	}

	public BaseModel page9Model() {
		return this;
	}

	public BaseModel page10Model() {
		return this;
	}

	public BaseModel page11Model() {
		return this;
	}

	public BaseModel page12Model() {
		return this;
	}
}
