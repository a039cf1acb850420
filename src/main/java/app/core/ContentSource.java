package app.core;

// Content handed to the store; the store disposes it once read.
public interface ContentSource
{
	void dispose();
}
