package app.core;

// where a link in a message leads: inside the program, to the web, or to a command
public enum MessageScope
{
	INTERNAL, EXTERNAL, COMMAND
}
