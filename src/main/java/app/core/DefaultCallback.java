package app.core;

// a progress callback that reports nothing
public class DefaultCallback extends ProgressCallback
{
}
