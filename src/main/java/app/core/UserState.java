package app.core;

// State of a device user entry relative to the device.
public enum UserState {
	INVITED, ADDED, UNMODIFIED, CHANGED, DELETED
}
