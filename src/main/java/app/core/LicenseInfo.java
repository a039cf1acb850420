package app.core;

import java.util.Collections;
import java.util.List;

// a licence as the licence server hands it out; without one everything is zero and locked
public class LicenseInfo
{
	private final long usedSpace;
	private final long totalSpace;
	private final int memberQuota;
	private final LicenseCode starterCode;
	private final List<CodeEntry> codes;

	public LicenseInfo(long usedSpace, long totalSpace, int memberQuota, LicenseCode starterCode, List<CodeEntry> codes)
	{
		this.usedSpace = usedSpace;
		this.totalSpace = totalSpace;
		this.memberQuota = memberQuota;
		this.starterCode = starterCode;
		this.codes = Collections.unmodifiableList(codes);
	}

	// the info is immutable, so it is its own snapshot
	public LicenseInfo getSnapshot()
	{
		return this;
	}

	public long getUsedSpace()
	{
		return usedSpace;
	}

	public long getTotalSpace()
	{
		return totalSpace;
	}

	public int getMemberQuota()
	{
		return memberQuota;
	}

	public LicenseCode getStarterCode()
	{
		return starterCode;
	}

	public List getCodes()
	{
		return codes;
	}
}
