/*
 * One-time handle on a kernel lease; only its first release lowers the owner's count.
 */
package app.core;

public class Lease
{
	private final Kernel.Leases owner;
	private boolean released;

	Lease( Kernel.Leases owner )
	{
		this.owner = owner;
	}

	public synchronized void release()
	{
		if( !released && owner != null )
			owner.release();
		released = true;
	}
}
