package app.core;

import java.util.Collections;

// Stand-in for the licence server: it holds no licences and refuses every code it is asked to redeem.
public class LicenseService
{
	// an owner without a licence: no space, no member seats, no codes
	public LicenseInfo getLicense(Owner2 owner)
	{
		if (owner instanceof Company)
			return new CompanyLicenseInfo(0, 0, 0, null, Collections.emptyList());
		return new GroupLicenseInfo(0, 0, 0, null, Collections.emptyList(), 0);
	}

	public void redeem(Key owner, LicenseCode code) throws LicenseServerException, InterruptedException
	{
		redeemCode(owner, code.getCode());
	}

	public void redeemCode(Key owner, String code) throws LicenseServerException, InterruptedException
	{
		throw new InvalidCodeException(code);
	}
}
