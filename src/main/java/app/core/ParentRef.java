package app.core;

// The parent of items: gives them their policy. Folder items are parents.
public interface ParentRef
{
	Policy getPolicy();
}
