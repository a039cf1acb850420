package app.core;

// Whether the runtime is active; item work is refused while it is not.
public class RuntimeState
{
	// Flag requests run at once instead of on the next periodic pass.
	public static boolean immediateFlag = false;

	private volatile boolean active;

	public boolean isActive()
	{
		return active;
	}

	public void setActive( boolean active )
	{
		this.active = active;
	}
}
