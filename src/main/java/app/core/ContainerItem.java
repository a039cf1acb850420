package app.core;

// An item that holds other items and gives them their policy.
public interface ContainerItem extends ParentRef
{
	int countChildren() throws ItemException;

	SizeStats getSizeStats() throws ItemException;
}
