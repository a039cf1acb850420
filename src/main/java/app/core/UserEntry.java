package app.core;

import com.lanladex.roof.nas_config.ShareAccessThrough.Access;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

// One user of a device as edited locally; the wrapper holds the device-side values.
public class UserEntry {

	private final SimpleUserWrapper wrapper;
	private final int deviceId;
	// an administrator as read from the device
	private final boolean deviceAdmin;
	private UserState state;
	private Key key;
	private String secret;
	private String oldEmail;
	private String oldAccount;
	String directory;
	Access rights = Access.FULL;

	public UserEntry(SimpleUserWrapper wrapper, UserState state) {
		// entries read from the device come with a wrapper
		this.deviceId = wrapper == null ? -1 : 0;
		this.deviceAdmin = wrapper != null && wrapper.isAdmin();
		this.wrapper = wrapper == null ? new SimpleUserWrapper(new SimpleUser()) : wrapper;
		this.state = state;
		prepare();
	}

	// Remembers the current email and account, so later changes can be told apart.
	public void prepare() {
		oldEmail = wrapper.getEmail();
		oldAccount = wrapper.getLanladex_account();
	}

	public SimpleUserWrapper getWrapper() {
		return wrapper;
	}

	public SimpleUserWrapper toSimpleUser() {
		return wrapper;
	}

	public void setKey(Key key) {
		this.key = key;
	}

	public Key getKey() {
		return key;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public UserState getState() {
		return state;
	}

	public void setState(UserState state) {
		this.state = state;
	}

	public String getLogin() {
		return wrapper.getLogin();
	}

	// device users are shown by their login
	public String getDisplayName() {
		return wrapper.getLogin();
	}

	public String getOldEmail() {
		return oldEmail;
	}

	public String getNewEmail() {
		return wrapper.getEmail();
	}

	public String getOldAccount() {
		return oldAccount;
	}

	public String getNewAccount() {
		return wrapper.getLanladex_account();
	}

	public String getNewDirectory() {
		return directory;
	}

	// what the device takes as the user's group id is the password
	public String getGroupId() {
		return secret;
	}

	public Access getRights() {
		return rights;
	}

	public int getDeviceId() {
		return deviceId;
	}

	// counts for the admin checks: an administrator that the device already holds
	public boolean isDeviceAdmin() {
		return deviceAdmin;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
