package app.core;

// kinds of roots that get a special entry above their content
public enum RootKind
{
	UNKNOWN_GROUP, UNKNOWN_GROUP_FOLDER, GROUP_WITH_PENDING_JOIN_REQUEST
}
