package app.core;

import java.util.List;

// a group's licence, which also counts the space the group itself uses
public class GroupLicenseInfo extends LicenseInfo
{
	private final long groupUsedSpace;

	public GroupLicenseInfo(long usedSpace, long totalSpace, int memberQuota, LicenseCode starterCode, List<CodeEntry> codes, long groupUsedSpace)
	{
		super(usedSpace, totalSpace, memberQuota, starterCode, codes);
		this.groupUsedSpace = groupUsedSpace;
	}

	public long getGroupUsedSpace()
	{
		return groupUsedSpace;
	}
}
