package app.core;

// Receives the progress of a store job.
public class ProgressCallback
{
	private volatile byte progress = -1;

	// Percent done, negative while unknown.
	public byte getProgress()
	{
		return progress;
	}

	public void setProgress(byte percent)
	{
		progress = percent;
	}
}
