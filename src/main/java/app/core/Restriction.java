package app.core;

// A restriction of one flag, set by the owner of the given key.
public class Restriction
{
	final Key owner;
	final byte flag;
	final boolean active, locked;

	public Restriction(Key owner, byte flag, boolean active, boolean locked)
	{
		this.owner = owner;
		this.flag = flag;
		this.active = active;
		this.locked = locked;
	}

	public boolean isLocked() { return locked; }
}
