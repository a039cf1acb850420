package app.core;

public class ConnectionResetTask implements Runnable
{
	private final NasDevice device;

	public ConnectionResetTask(NasDevice device)
	{
		this.device = device;
	}

	@Override
	public void run()
	{
		// the schedule set the resetting flag as its guard
		device.resetting.set(false);
		device.reconnect();
	}
}
