package app.core;

import com.lanladex.roof.nas_config.ShareAccessThrough.Access;
import com.lanladex.roof.nas_config.SimpleUserWrapper;

import java.util.concurrent.TimeoutException;

// The device's interface for giving users access to shares and sending invitations.
public interface ShareInterface {

	// a device user without a share (directory null) or with a new one
	void grant(SimpleUserWrapper user, String directory, String groupId) throws TimeoutException;

	void grant(SimpleUserWrapper user, String directory, String groupId, Access rights) throws TimeoutException;

	// invites the user by e-mail to join with an account of the service at url
	void grant(SimpleUserWrapper user, String senderName, String senderEmail, String url, String secret, Access rights) throws TimeoutException;
}
