package app.core;

// The owner of a counting task.
public interface CountingTaskOwner
{
}
