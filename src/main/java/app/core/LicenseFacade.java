package app.core;

import java.util.List;

// what a licence page shows and does
public interface LicenseFacade
{
	LicenseInfo getLicenseInfo();

	List getLicenseCodes();

	String getMemberQuotaLabel();

	LicenseOffer getOffer();

	RedeemState getRedeemState();

	void redeem(LicenseCode code);
}
