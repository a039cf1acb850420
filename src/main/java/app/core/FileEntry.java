package app.core;

// A file to upload: its name and its content.
public interface FileEntry extends ContentSource
{
	String getName();
}
