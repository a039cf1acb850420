package com.lanladex.roof.capabilities;

import app.core.UserCertificate;
import app.core.UserPrivateKey;

import com.lanladex.roof.exception.DeviceNotClaimedException;

/**
 * Supplies the credentials for authenticating at a device: a login and password, or the
 * account's certificate and key.
 */
public interface IAuthenticationProvider
{
	String getUsername();

	String getPassword();

	UserCertificate getUserCertificate() throws DeviceNotClaimedException;

	UserPrivateKey getUserPrivateKey() throws DeviceNotClaimedException;
}
