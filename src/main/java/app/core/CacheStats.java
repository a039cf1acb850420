package app.core;

// Statistics of a QueueStore.
public class CacheStats
{
}
