package app.core;

// Kinds a key can carry, one bit each.
public enum KeyType
{
	TRACKED, DIRECT, LOCAL, PUBLIC, GROUP
}
