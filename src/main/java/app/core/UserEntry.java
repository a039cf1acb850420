package app.core;

import com.lanladex.roof.nas_config.ShareAccessThrough.Access;
import com.lanladex.roof.nas_config.SimpleUser;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

// One user of a device as edited locally; the wrapper holds the device-side values.
public class UserEntry {

	private final SimpleUserWrapper wrapper;
	private final int deviceId;
	private UserState state;
	private Key key;
	private String secret;
	private String oldEmail;
	private String oldAccount;
	String directory;
	String groupId;
	Access rights = Access.FULL;

	public UserEntry(SimpleUserWrapper wrapper, UserState state) {
		// entries read from the device come with a wrapper
		this.deviceId = wrapper == null ? -1 : 0;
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

	public String getSecret() {
		return secret;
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

	public String getGroupId() {
		return groupId;
	}

	public Access getRights() {
		return rights;
	}

	public int getDeviceId() {
		return deviceId;
	}

	public boolean isOnDevice() {
		return deviceId != -1;
	}

	@Override
	public String toString() {
		return getDisplayName();
	}
}
