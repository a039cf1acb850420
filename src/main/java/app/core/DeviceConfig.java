/*
 * A mutable holder for one device's settings. The device id and run mode are fixed at
 * construction; name, remote access flag, login, password and product id are set later and start
 * as null or false.
 */
package app.core;

import com.lanladex.device.DeviceId;

/**
 * What the account keeps about one device: its name, the login used on it and its product.
 */
public class DeviceConfig
{
	private final DeviceId deviceId;
	private final RunMode runMode;
	/**
	 * Null until set; the settings dialog shows this value as the name field's starting text.
	 */
	private String displayName;
	private boolean remoteAccessEnabled;
	private String username;
	private String password;
	private String productId;

	public DeviceConfig(DeviceId deviceId, RunMode runMode)
	{
		this.deviceId = deviceId;
		this.runMode = runMode;
	}

	public DeviceId getDeviceId()
	{
		return deviceId;
	}

	public RunMode getRunMode()
	{
		return runMode;
	}

	public String getDisplayName()
	{
		return displayName;
	}

	public void setDisplayName(String displayName)
	{
		this.displayName = displayName;
	}

	public boolean isRemoteAccessEnabled()
	{
		return remoteAccessEnabled;
	}

	/**
	 * Takes a boxed Boolean that is unboxed on assignment, so passing null throws a
	 * NullPointerException.
	 */
	public void setRemoteAccessEnabled(Boolean enabled)
	{
		this.remoteAccessEnabled = enabled;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getProductId()
	{
		return productId;
	}

	public void setProductId(String productId)
	{
		this.productId = productId;
	}
}
