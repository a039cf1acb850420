package app.core;

// a link to an owner: a company, a group or a user
public interface OwnerLink extends StorageItem
{
	Owner2 getTarget();
}
