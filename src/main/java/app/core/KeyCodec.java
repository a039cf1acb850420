package app.core;

// Turns queue chains into the keys of a QueueStore.
public class KeyCodec
{
}
