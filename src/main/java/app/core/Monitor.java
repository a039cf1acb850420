package app.core;

// Progress of a long task, shown to the user.
public interface Monitor
{
	void setSubTask(String text);

	void worked(long units);

	// Throws when the user cancelled the task.
	void check();

	void done();

	void notifyProblem(Throwable problem);
}
