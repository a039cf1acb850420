/* Stand-in for the device SDK's com.lanladex.service.model.roof.nas.IUserManagement. */
package com.lanladex.service.model.roof.nas;

import com.lanladex.roof.nas_config.SimpleUserWrapper;

import java.util.List;
import java.util.concurrent.TimeoutException;

public interface IUserManagement
{
	// a List of ShareAccessThrough
	List getShareAccess();

	// a List of SimpleUserWrapper
	List listUsers() throws TimeoutException, InterruptedException;

	void updateUser(SimpleUserWrapper user);

	void deleteUser(SimpleUserWrapper user, boolean deleteData) throws TimeoutException;

	void setUserGroup(SimpleUserWrapper user, String groupId) throws TimeoutException;
}
