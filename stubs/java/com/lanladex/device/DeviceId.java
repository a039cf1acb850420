/* Stand-in for the device SDK's com.lanladex.device.DeviceId. */
package com.lanladex.device;

public class DeviceId
{
	private final String hex;

	public DeviceId(String hex)
	{
		this.hex = hex;
	}

	public String toHexString()
	{
		return hex;
	}

	@Override
	public boolean equals(Object o)
	{
		return o instanceof DeviceId && ((DeviceId) o).hex.equals(hex);
	}

	@Override
	public int hashCode()
	{
		return hex.hashCode();
	}

	@Override
	public String toString()
	{
		return hex;
	}
}
