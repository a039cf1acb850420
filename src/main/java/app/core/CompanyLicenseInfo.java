/*
 * A company's LicenseInfo; every value goes unchanged to the LicenseInfo constructor.
 */
package app.core;

import java.util.List;

public class CompanyLicenseInfo extends LicenseInfo
{
	public CompanyLicenseInfo(long usedSpace, long totalSpace, int memberQuota, LicenseCode starterCode, List<CodeEntry> codes)
	{
		super(usedSpace, totalSpace, memberQuota, starterCode, codes);
	}
}
