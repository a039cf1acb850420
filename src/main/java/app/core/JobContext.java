package app.core;

// what a background job runs
public interface JobContext
{
	void run();
}
