/*
 * Wraps a set of AccessFlag values that no method here changes. Shared constants cover common
 * roles, allows tests one flag, and restricted derives a copy.
 */
package app.core;

import java.util.EnumSet;
import java.util.Set;

import static app.core.AccessFlag.*;

// Set of actions allowed on an item.
public final class AccessMask
{
	public static final AccessMask NONE = new AccessMask(EnumSet.noneOf(AccessFlag.class));
	public static final AccessMask OWNER = new AccessMask(EnumSet.allOf(AccessFlag.class));
	/**
	 * READER holds no flags, the same as NONE.
	 */
	public static final AccessMask READER = new AccessMask(EnumSet.noneOf(AccessFlag.class));
	public static final AccessMask RECYCLE = new AccessMask(EnumSet.of(WRITE, MOVE));
	public static final AccessMask GROUP_POSTER = new AccessMask(EnumSet.of(ADD_FILES, ADD_LINKS));
	public static final AccessMask GROUP_POSTER_INVITOR = new AccessMask(EnumSet.of(ADD_FILES, ADD_LINKS, CREATE_FOLDERS));

	private final Set<AccessFlag> flags;

	private AccessMask(Set<AccessFlag> flags)
	{
		this.flags = flags;
	}

	// The same rights without adding links.
	public AccessMask restricted()
	{
		// Copies first so the shared constants keep their flags; for example, GROUP_POSTER becomes
		// ADD_FILES alone.
		Set<AccessFlag> less = EnumSet.copyOf(flags);
		less.remove(ADD_LINKS);
		return new AccessMask(less);
	}

	public boolean allows(AccessFlag flag)
	{
		return flags.contains(flag);
	}
}
