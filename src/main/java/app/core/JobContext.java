package app.core;

// what a background job runs with
public interface JobContext
{
}
