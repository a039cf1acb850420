package app.core;

/**
 * The kinds of change that item listeners are told about.
 */
public enum ItemEvent
{
	GENERAL, LOGIN, LOGOUT, DEVICE_STATE, SHARING_STATUS, TRANSFER_PROGRESS, ABOUT_TO_BE_DELETED, RESTORED
}
