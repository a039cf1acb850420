package app.core;

// Progress and choices of a file action.
public interface ActionOptions extends Monitor
{
	void addWork(long units);
}
