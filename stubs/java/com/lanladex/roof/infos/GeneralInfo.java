/* Stand-in for the device SDK's com.lanladex.roof.infos.GeneralInfo. */
package com.lanladex.roof.infos;

public class GeneralInfo
{
	private final String friendly_name;
	private final String product;
	private final String product_id;

	public GeneralInfo(String friendly_name, String product, String product_id)
	{
		this.friendly_name = friendly_name;
		this.product = product;
		this.product_id = product_id;
	}

	public String getFriendly_name()
	{
		return friendly_name;
	}

	public String getProduct()
	{
		return product;
	}

	public String getProduct_id()
	{
		return product_id;
	}
}
