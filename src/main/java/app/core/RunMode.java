package app.core;

// How the device library runs: as a PC program.
public enum RunMode
{
	PC;

	public long getId()
	{
		return ordinal();
	}
}
